package ie.galrirel.PointOfHireUI;

public class ifrmBusinessDocumentEditor
{
}
