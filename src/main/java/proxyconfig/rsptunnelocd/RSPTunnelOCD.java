/*
 * An OCD that holds a port number, an RSP domain list and a gateway-down policy, filled by
 * ConfigFileReader during init and saved back as one XML element by writeToDisk. Load problems are
 * shown in an error dialog rather than thrown, so the fields then keep their defaults of 0, an
 * empty list and null.
 */
package proxyconfig.rsptunnelocd;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.ListIterator;

import javax.swing.JOptionPane;

import org.xml.sax.SAXException;

import proxyconfig.ocd.OCD;

public class RSPTunnelOCD extends OCD {
  int myPortNum;
  ArrayList rspDomainList = new ArrayList();
  String gatewayDownPolicy;

  public RSPTunnelOCD()  {
    super();
  }


  public void init(OCD parent) {
    super.init(parent);

    // Checking for the file first gives a clearer message than the parser's I/O error would.
    if(!new File(configFile).exists()) {
      JOptionPane.showMessageDialog(null,
            "I3 Config File "+configFile+" not found",
            "File Not Found",
            JOptionPane.ERROR_MESSAGE);
    } else {
      try {
        new ConfigFileReader(this);
      } catch (SAXException e){
        JOptionPane.showMessageDialog(null,
              "Error while parsing " +configFile+".\n"+ e,
              "Parsing Error",

              JOptionPane.ERROR_MESSAGE);
      }
    }
  }

  public void writeToDisk() throws IOException {
    writeConfigFile();
  }

  private void writeConfigFile() throws IOException {
    String domainListString = "";
    ListIterator domainIter = rspDomainList.listIterator();
    while (domainIter.hasNext()) {
      String domain = (String)(domainIter.next());
      // Entries are trimmed and comma-joined, e.g. ["a.com", " b.org"] becomes "a.com,b.org", the
      // format ConfigFileReader splits on read.
      domainListString += domain.trim();

      if (domainIter.hasNext())
        domainListString += ",";
    }

    // FileWriter replaces any existing content of the file.
    BufferedWriter bw = new BufferedWriter(new FileWriter(configFile));
    bw.write("<?xml version=\"1.0\"?>\n");
    bw.write("<RSPTunnelOCDConfigFile \n" +
             "\t\tmyPortNum = \""+myPortNum+"\"\n" +
             "\t\trspDomainList = \""+domainListString+"\"\n" +
             "\t\tgatewayDownPolicy = \""+gatewayDownPolicy+"\"\n" +
             ">\n");

      bw.write("\t</RSPTunnelOCDConfigFile>\n");
    bw.close();
  }
}
