/*
 * Empty model class with no fields or methods; it holds no state.
 */
package ie.torletec.androidsignaturecapture.document.printing.factory.ui;

public class SigningPromptModel {
}
