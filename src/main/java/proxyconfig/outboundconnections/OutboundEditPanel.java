/*
 * Lays out a grid-bag form for one outbound rule: URL pattern, security algorithm, compression
 * algorithm and level, and the hop path held in a HopPanel. Labels go in column 0 with no
 * horizontal weight and inputs in column 1 with weight 1, so only the inputs stretch. setRecord
 * copies a record into the fields and hop list. checkFields validates the form and reports every
 * problem in one dialog. updateRecord writes the fields back and checks only the compression
 * level, so the two are separate calls.
 */
package proxyconfig.outboundconnections;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ListIterator;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import proxyconfig.ProxyConfig;
import proxyconfig.ocd.OCD;

public class OutboundEditPanel extends JPanel {

	JTextField patternTF;
	JComboBox securityAlgoCombo,compressionAlgoCombo;
	JTextField compressionLevelTF;
	HopPanel hopPanel;
	ProxyConfig proxyConfig;

	OutboundEditPanel(ProxyConfig proxyConfig) {
		this.proxyConfig = proxyConfig;

		setBackground(ProxyConfig.BACKGROUND_COLOR);

		Insets BUFFER = new Insets(2,2,2,2);
		GridBagLayout gridbag = new GridBagLayout();
		setLayout(gridbag);
		// One constraints object is reused for every component; setConstraints copies its values,
		// so each gridx/gridy/weightx change affects only the next component registered.
		GridBagConstraints gc = new GridBagConstraints();
		gc.weighty = 0;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.insets = BUFFER;
		gc.gridx = 0;
		gc.anchor = GridBagConstraints.WEST;
		Dimension  comboSize = new Dimension(50,25);

		JLabel label;
		label = new JLabel("URL Pattern");
		label.setBackground(ProxyConfig.BACKGROUND_COLOR);

		gc.gridx = 0;
		gc.gridy = 0;
		gc.weightx = 0;
		gridbag.setConstraints(label,gc);
		add(label);
		
		patternTF = new JTextField(20);
		patternTF.setMinimumSize(comboSize);
		patternTF.setBackground(ProxyConfig.INPUT_BOX_COLOR);
		gc.gridx = 1;
		gc.gridy = 0;
		gc.weightx = 1;
		gridbag.setConstraints(patternTF,gc);
		add(patternTF);
		
		label = new JLabel("Security Algorithm");
		label.setBackground(ProxyConfig.BACKGROUND_COLOR);
		gc.gridx = 0;
		gc.gridy = 1;
		gc.weightx = 0;
		gridbag.setConstraints(label,gc);
		add(label);
		
		JPanel securityPanel = new JPanel();
		securityPanel.setBackground(ProxyConfig.BACKGROUND_COLOR);
		securityPanel.setLayout(new BoxLayout(securityPanel,BoxLayout.X_AXIS));
		
		securityAlgoCombo = new JComboBox();
		securityAlgoCombo.setMinimumSize(comboSize);
		securityAlgoCombo.setBackground(ProxyConfig.INPUT_BOX_COLOR);
		securityPanel.add(securityAlgoCombo);
		
		Dimension space = new Dimension(10,10);
		securityPanel.add(Box.createRigidArea(space));

		securityAlgoCombo.addItem("none");
		securityAlgoCombo.addItem("customSSL");

		gc.gridx = 1;
		gc.gridy = 1;
		gc.weightx = 1;
		gridbag.setConstraints(securityPanel,gc);
		add(securityPanel);

		label = new JLabel("Compression Algorithm");
		label.setBackground(ProxyConfig.BACKGROUND_COLOR);
		gc.gridx = 0;
		gc.gridy = 2;
		gc.weightx = 0;
		gridbag.setConstraints(label,gc);
		add(label);

		JPanel compressionPanel = new JPanel();
		compressionPanel.setBackground(ProxyConfig.BACKGROUND_COLOR);
		compressionPanel.setLayout(new BoxLayout(compressionPanel,BoxLayout.X_AXIS));
		
		compressionAlgoCombo = new JComboBox();
		compressionAlgoCombo.setMinimumSize(comboSize);
		compressionAlgoCombo.setBackground(ProxyConfig.INPUT_BOX_COLOR);
		compressionPanel.add(compressionAlgoCombo);
		
		compressionPanel.add(Box.createRigidArea(space));

		compressionAlgoCombo.addItem("none");
		compressionAlgoCombo.addItem("zlib");


		JLabel levelLabel = new JLabel("Compression Level");
		levelLabel.setBackground(ProxyConfig.BACKGROUND_COLOR);
		compressionPanel.add(levelLabel);

		compressionPanel.add(Box.createRigidArea(new Dimension(5,5)));

		compressionLevelTF = new JTextField(5);
		compressionLevelTF.setMinimumSize(comboSize);
		compressionLevelTF.setBackground(ProxyConfig.INPUT_BOX_COLOR);
		compressionPanel.add(compressionLevelTF);

		gc.gridx = 1;
		gc.gridy = 2;
		gc.weightx = 1;
		gridbag.setConstraints(compressionPanel,gc);
		add(compressionPanel);

		label = new JLabel("Path");
		label.setBackground(ProxyConfig.BACKGROUND_COLOR);
		gc.gridx = 0;
		gc.gridy = 3;
		gc.weightx = 0;
		gridbag.setConstraints(label,gc);
		add(label);



		hopPanel = new HopPanel(proxyConfig);
		gc.gridx = 1;
		gc.gridy = 3;
		gc.weightx = 1;
		gridbag.setConstraints(hopPanel,gc);
		add(hopPanel);

	}

	/**
	 * Hops are appended to whatever the hop list already holds, through addHop, so nothing is
	 * marked changed.
	 */
	void setRecord(OutboundRecord record) {
		patternTF.setText(record.pattern);
		securityAlgoCombo.setSelectedItem(record.securityProtocol);
		compressionAlgoCombo.setSelectedItem(record.compressionAlgo);
		// The int level becomes text, so a stored 0 shows as "0".
		compressionLevelTF.setText(record.compressionLevel+"");
		ListIterator i = record.hopList.listIterator();
		while(i.hasNext()) {
			HopInfo hopInfo = (HopInfo)i.next();
			hopPanel.addHop(hopInfo);
		}
	}

	/**
	 * Returns false only on a non-numeric compression level, and the record is then left as it
	 * was.
	 */
	boolean updateRecord(OutboundRecord record) {
		try {
			String level = compressionLevelTF.getText();
			// A blank level is stored as 0 rather than rejected; surrounding spaces are trimmed
			// before parsing, so " 6 " becomes 6.
			if(level == null  || level.trim().equals("")) {
				record.compressionLevel = 0;
			} else {
				record.compressionLevel = Integer.parseInt(level.trim());
			}
		} catch(NumberFormatException e) {
			StringBuffer errMsg = new StringBuffer();
			errMsg.append("Invalid compression level ").append(compressionLevelTF.getText());
			JOptionPane.showMessageDialog(null,errMsg.toString(),"Invalid Entry",JOptionPane.WARNING_MESSAGE);
			return false;
		}
		record.pattern = patternTF.getText();
		record.securityProtocol = (String)securityAlgoCombo.getSelectedItem(); 
		record.compressionAlgo = (String)compressionAlgoCombo.getSelectedItem();

		// The record's hop list is rebuilt in on-screen order and receives the same HopInfo
		// objects the panel's model holds.
		record.hopList.clear();
		for(int i=0;i<hopPanel.listModel.size();i++) {
			HopInfo hopInfo = (HopInfo)hopPanel.listModel.getElementAt(i);
			record.hopList.add(hopInfo);
		}
		return true;
	}
	/**
	 * Gathers all failures into one message before showing a single error dialog. The pattern must
	 * not be blank and at least one hop is required. If the pattern ends with "*." plus an overlay
	 * id, the last hop must use that same overlay. The last hop also must not be a middlebox.
	 */
	boolean checkFields() {
		String pattern = patternTF.getText().trim();
		boolean complete = true;
		String errorMsg = "";
		if(pattern.equals("")) {
			complete = false;
			errorMsg += "Pattern field should not be blank,\n";
			
		}
		if(hopPanel.listModel.getSize() < 1) {
			complete = false;
			errorMsg += "At least one hop should be specified.\n";
		} else {
			OCD ocd = null;
			ListIterator i = proxyConfig.proxyConfigData.overlayList.listIterator();
			while(i.hasNext()) {
				OCD tmpOCd = (OCD)i.next();
				StringBuffer tmpStr = new StringBuffer("*.");
				tmpStr.append(tmpOCd.id);
				// There is no break, so when several overlay ids match, the last matching overlay
				// in the list is the one checked. For example, the pattern "*.net" with an overlay
				// id "net" selects that overlay.
				if(pattern.endsWith(tmpStr.toString())) {
					ocd = tmpOCd;
				}
			}
			HopInfo lastHopInfo = (HopInfo)(hopPanel.listModel.lastElement());
			// The overlays are compared by reference, which works because HopInfoEditPanel stores
			// the OCD objects taken from this same overlay list.
			if(ocd != null && lastHopInfo.ocd != ocd) {
				complete = false;
				StringBuffer msg = new StringBuffer();
				msg.append("The pattern ends with '*.").append(ocd.id).append("'.\n");
				msg.append("However the last hop does not use the corresponding overlay.");
				errorMsg += msg.toString();
			}
		}
		// Runs separately from the overlay check so a middlebox in last position is reported even
		// when the pattern names no overlay.
		if(hopPanel.listModel.size() > 0) {
			HopInfo lastHopInfo = (HopInfo)hopPanel.listModel.lastElement();
			if(lastHopInfo.endPointName != null && !lastHopInfo.endPointName.trim().equals("")) {
				complete = false;
				errorMsg += "The last hop of the path should not be a middle box.";
			}
		}

		if(!complete) {
			JOptionPane.showMessageDialog(proxyConfig,errorMsg,"Error",JOptionPane.ERROR_MESSAGE);
		}
		return complete;
	}
}
