/*
 * Cuts a field down to a maximum length, then checks the remaining text against a pattern picked
 * by a type code, throwing a RuntimeException when it does not match. validate copies its
 * arguments into static fields shared by all calls, and the private steps read them in order:
 * length first, then type only if the text is not empty. The value returned is the field,
 * shortened where needed.
 */
package ie.torletec.eft.banklink.utils;

import java.util.regex.Pattern;

public class BanklinkValidator {

  private static int type = 0;
  private static int length;
  private static String field;

  public static final int NUMERIC = 0;
  private static Pattern numeric = Pattern.compile( "^[0-9]+$" );

  public static final int ALPHA = 1;
  /**
   * Only upper-case letters plus slash, ampersand, underscore and hyphen; lower case fails.
   */
  private static Pattern alpha = Pattern.compile( "^[/&A-Z_-]+$" );

  public static final int ALPHANUMERIC = 2;
  /**
   * Same set as the alpha pattern, with digits and space added.
   */
  private static Pattern alphanumeric = Pattern.compile( "^[ /&A-Z0-9_-]+$" );

  public static final int AMOUNT = 3;
  /**
   * Digits and dots only, with no limit on the number of dots, so "1.2.3" passes.
   */
  private static Pattern amount = Pattern.compile( "^[0-9.]+$" );

  /**
   * Example: validate("ABCDEFG", 5, ALPHA) is cut to "ABCDE", which matches and is returned;
   * validate("AB1", 5, ALPHA) throws because of the digit.
   */
  public static String validate( String field, int length, int type ) {
    BanklinkValidator.length = length;
    BanklinkValidator.type = type;
    BanklinkValidator.field = field;
    handleValidate();
    return BanklinkValidator.field;
  }

  private static void handleValidate() {
    validateLength();
    // Every pattern needs at least one character, so an empty field, for instance after a length
    // of zero, skips the type check and is returned empty.
    if( field.length() != 0 ) {
      validateType();
    }
  }

  private static void validateLength() {
    if( field.length() > length ) {
      field = field.substring( 0, length );
    }
  }

  private static void validateType() {

    // A type code outside the four constants matches no case, so the field passes unchecked.
    switch( type ) {
      case NUMERIC:
        validateNumeric();
        break;
      case ALPHA:
        validateAlpha();
        break;
      case ALPHANUMERIC:
        validateAlphaNumeric();
        break;
      case AMOUNT:
        validateAmount();
        break;
    }
  }

  private static void validateAlpha() {
    if( !alpha.matcher( field ).matches() ) {
      throw new RuntimeException( "Field " + field + " has characters not in the Alpha only field definition " );
    }
  }

  private static void validateNumeric() {
    if( !numeric.matcher( field ).matches() ) {
      throw new RuntimeException( "Field " + field + " has characters not in the Numeric only field definition " );
    }
  }

  private static void validateAlphaNumeric() {
    if( !alphanumeric.matcher( field ).matches() ) {
      throw new RuntimeException( "Field " + field + " has characters not in the AlphaNumeric only field definition " );
    }
  }

  private static void validateAmount() {
    if( !amount.matcher( field ).matches() ) {
      throw new RuntimeException( "Field " + field + " has characters not in the Amount only field definition " );
    }
  }
}
