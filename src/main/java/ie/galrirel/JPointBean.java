package ie.galrirel;

/**
 * Marks the suite's own input beans (the search fields and pickers of ie.galrirel.beans), which
 * screens treat as single fields holding one value.
 */
public interface JPointBean
{
}
