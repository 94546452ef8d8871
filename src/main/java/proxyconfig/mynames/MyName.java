package proxyconfig.mynames;

import java.util.HashMap;

import javax.swing.JEditorPane;

import proxyconfig.ocd.OCD;

public class MyName {
  public String       name;
  public String       ocdId;
  public OCD          ocd;
  /**
   * privKeyFileName is the name of the file containing the private key.
   */
  public String       privKeyFileName;
  /**
   * certFileName is the name of the file containing the certificate.
   */
  public String       certFileName;
  /**
   * Compared with equals against the constants below. Anything other than CERT_VALID counts as a
   * name without a usable certificate.
   */
  public String       certOKFlag = CERT_NOT_SPECIFIED;
  public static final String CERT_VALID = "Valid";
  public static final String CERT_INVALID = "Invalid";
  public static final String CERT_NOT_FOUND = "Not Found";
  public static final String CERT_NOT_SPECIFIED = "Not Specified";
  /**
   * The config reader drops names read as inactive, and the table picks its renderer from this
   * flag.
   */
  public boolean      active = true;

  public HashMap      ocdSpecificProperties = new HashMap();
  /**
   * May be null. Callers check it before setting its text.
   */
  public JEditorPane  nameCertLB;

  public String toString() {
    return name;
  }

}
