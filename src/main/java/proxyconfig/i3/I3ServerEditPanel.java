/*
 * Lays out a three-row form for an i3 server's IP address, port and i3 id, and moves values
 * between the form and an I3Server. setServer fills the fields, checkFields validates them and
 * lists every problem in one dialog, and updateServer writes them back into the given server.
 */
package proxyconfig.i3;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import proxyconfig.ProxyConfig;

//Edit panel for i3 static servers in the i3 OCD
public class I3ServerEditPanel extends JPanel {
		JTextField ipTF, i3IdTF, portTF;
		I3ServerEditPanel() {

			this.setBackground(ProxyConfig.BACKGROUND_COLOR);

			Insets inset = new Insets(2, 2, 2, 2);

			GridBagLayout g = new GridBagLayout();
			this.setLayout(g);
			// The same constraints object serves every cell because setConstraints keeps its own
			// copy. The text fields get weightx 1 so they take the spare width.
			GridBagConstraints c = new GridBagConstraints();
			c.weighty = 0;
			c.insets = inset;
			c.gridx = 0;
			c.fill = GridBagConstraints.HORIZONTAL;
			c.anchor = GridBagConstraints.WEST;

			Dimension minimumSize = new Dimension(50, 25);

			JLabel tempLabel;
			tempLabel = new JLabel("IP Address");
			
			tempLabel.setBackground(ProxyConfig.BACKGROUND_COLOR);
			c.gridx = 0;
			c.gridy = 0;
			c.weightx = 0;
			g.setConstraints(tempLabel, c);
			this.add(tempLabel);

			ipTF = new JTextField(15);
			ipTF.setMinimumSize(minimumSize);

			ipTF.setBackground(ProxyConfig.INPUT_BOX_COLOR);

			c.gridx = 1;
			c.gridy = 0;
			c.weightx = 1;
			g.setConstraints(ipTF, c);
			this.add(ipTF);

			tempLabel = new JLabel("Port Number");
			
			tempLabel.setBackground(ProxyConfig.BACKGROUND_COLOR);
			c.gridx = 0;
			c.gridy = 1;
			c.weightx = 0;
			g.setConstraints(tempLabel, c);
			this.add(tempLabel);

			portTF = new JTextField(10);
			portTF.setMinimumSize(minimumSize);

			portTF.setBackground(ProxyConfig.INPUT_BOX_COLOR);

			c.gridx = 1;
			c.gridy = 1;
			c.weightx = 1;
			g.setConstraints(portTF, c);
			this.add(portTF);

			
			tempLabel = new JLabel("I3 Id");
			
			tempLabel.setBackground(ProxyConfig.BACKGROUND_COLOR);
			c.gridx = 0;
			c.gridy = 2;
			c.weightx = 0;
			g.setConstraints(tempLabel, c);
			this.add(tempLabel);

			i3IdTF = new JTextField(30);
			i3IdTF.setMinimumSize(minimumSize);

			i3IdTF.setBackground(ProxyConfig.INPUT_BOX_COLOR);

			c.gridx = 1;
			c.gridy = 2;
			c.weightx = 1;
			g.setConstraints(i3IdTF, c);
			this.add(i3IdTF);
			
		}

		void setServer (I3Server _server) {
			ipTF.setText(_server.ipAddress);
			i3IdTF.setText(_server.i3Id);	
			portTF.setText(""+_server.portNum);
		}
		
		boolean updateServer (I3Server _server)    {
			// The address and id are stored even when the port fails to parse; in that case the
			// old port stays and false is returned.
			_server.ipAddress=ipTF.getText();
			_server.i3Id=i3IdTF.getText();
			try {
				_server.portNum=Integer.parseInt(portTF.getText());
				return true;
			} catch (NumberFormatException e){
				return false;
			}
			
		}
		
		boolean checkFields () {
			boolean ok=true;
			String errMsg="";
			
			// The blank checks trim whitespace, so a field holding only spaces counts as empty.
			if (i3IdTF.getText().trim().equals("")) {
				ok=false;
				errMsg+="I3 Id field should not be empty.\n";
			}	
			
			if (ipTF.getText().trim().equals("")) {
				ok=false;
				errMsg+="IP Address field should not be empty.\n";
			}	
			
			try {
				// The port text is not trimmed, so " 80" fails just as letters do.
				Integer.parseInt(portTF.getText());
			} catch (NumberFormatException e) {
				ok=false;
				errMsg+="Invalid port number.";
			}
			// All collected messages are shown together in one dialog with no parent component.
			if (!ok) JOptionPane.showMessageDialog(null,errMsg,"Invalid I3 Server",JOptionPane.ERROR_MESSAGE);
			return ok;
		}
}
