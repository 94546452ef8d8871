/*
 * Builds the dialog body for editing one hop, which has two modes picked by radio buttons. A
 * middlebox hop is entered by name, and its overlay comes from the suffix of that name. A last hop
 * is entered by choosing an overlay from a combo box filled from the configured overlay list. The
 * constructor picks the starting mode from an existing hop, or middlebox mode for a new one.
 * actionPerformed keeps the enabled inputs in step with the mode. updateRecord writes the chosen
 * mode back into a HopInfo, and checkFields runs the same test without writing.
 */
package proxyconfig.outboundconnections;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.ListIterator;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import proxyconfig.ProxyConfig;
import proxyconfig.ocd.OCD;

public class HopInfoEditPanel extends JPanel implements ActionListener {
	
	/**
	 * Holds OCD objects straight from proxyConfigData.overlayList, so the selected item can be
	 * stored in HopInfo.ocd as is.
	 */
	JComboBox ocdCombo;
	JTextField hopNameTF;
	ProxyConfig proxyConfig;
	JRadioButton middleBoxBT,lastHopBT;
	JLabel hopNameLB, overlayLB;

	/**
	 * A null currenthopInfo means a new hop, which opens in middlebox mode with the overlay
	 * controls disabled.
	 */
	HopInfoEditPanel(HopInfo currenthopInfo, ProxyConfig proxyConfig) {
		this.proxyConfig = proxyConfig;
		Dimension comboSize = new Dimension(50,25);

		setBackground(ProxyConfig.BACKGROUND_COLOR);
		setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));

		/* Display an Html pane giving help */
		JEditorPane htmlPane = new JEditorPane();
		htmlPane.setContentType("text/html");
		htmlPane.setMaximumSize(new Dimension(700,60));
		htmlPane.setEditable(false);
		htmlPane.setText("If this is not the last hop, you need to specify "+
			"only the name of the middlebox."+
			"The overlay is automatically inferred from the suffix of the middlebox name.");
		htmlPane.setBackground(ProxyConfig.BACKGROUND_COLOR);
		add(htmlPane);
		

		middleBoxBT = new JRadioButton("MiddleBox hop");
		middleBoxBT.setActionCommand("MIDDLE_BOX");
		// The same group takes lastHopBT further down, so selecting one mode clears the other.
		ButtonGroup group = new ButtonGroup();
		group.add(middleBoxBT);
		middleBoxBT.addActionListener(this);
		add(middleBoxBT);

		JPanel nameEntryPanel = new JPanel();
		nameEntryPanel.setLayout(new BoxLayout(nameEntryPanel, BoxLayout.X_AXIS));
		add(nameEntryPanel);


		hopNameLB = new JLabel("Middlebox Name");
		hopNameLB.setBackground(ProxyConfig.BACKGROUND_COLOR);
		nameEntryPanel.add(hopNameLB);

		nameEntryPanel.add(Box.createRigidArea(new Dimension(5,5)));

		hopNameTF = new JTextField(20);
		hopNameTF.setMinimumSize(comboSize);
		nameEntryPanel.add(hopNameTF);

		

		Dimension verticalSpace = new Dimension(20,20);
		add(Box.createRigidArea(verticalSpace));


		/* LAST HOP */
		htmlPane = new JEditorPane();
		htmlPane.setContentType("text/html");
		htmlPane.setMaximumSize(new Dimension(700,60));
		htmlPane.setEditable(false);
		htmlPane.setText("If this is last hop, you need to only specify the last overlay "+
				"on the path.");
		htmlPane.setBackground(ProxyConfig.BACKGROUND_COLOR);
		add(htmlPane);
		


		lastHopBT = new JRadioButton("Last Hop");
		lastHopBT.setActionCommand("LAST_HOP");
		group.add(lastHopBT);
		lastHopBT.addActionListener(this);
		add(lastHopBT);

		JPanel ocdPanel = new JPanel();
		ocdPanel.setLayout(new BoxLayout(ocdPanel,BoxLayout.X_AXIS));
		add(ocdPanel);

		overlayLB = new JLabel("Overlay");
		overlayLB.setBackground(Color.WHITE);
		ocdPanel.add(overlayLB);


		ocdCombo = new JComboBox();
		ocdCombo.setBackground(ProxyConfig.INPUT_BOX_COLOR);
		ocdCombo.setMinimumSize(comboSize);
		ocdPanel.add(Box.createRigidArea(new Dimension(5,5)));
		ocdPanel.add(ocdCombo);

		Iterator i = proxyConfig.proxyConfigData.overlayList.listIterator();
		while(i.hasNext()) {
			OCD ocd = (OCD)i.next();
			ocdCombo.addItem(ocd);
		}
		if(currenthopInfo != null) {
			// A hop counts as a middlebox only when its name has non-space characters; a null or
			// blank name opens the panel in last-hop mode with its stored overlay preselected.
			if(currenthopInfo.endPointName != null && !currenthopInfo.endPointName.trim().equals("")) {
				hopNameTF.setText(currenthopInfo.endPointName);
				middleBoxBT.setSelected(true);
				ocdCombo.setEnabled(false);
				overlayLB.setEnabled(false);

				hopNameLB.setEnabled(true);
				hopNameTF.setEnabled(true);

			} else {
				ocdCombo.setSelectedItem(currenthopInfo.ocd);
				lastHopBT.setSelected(true);
				hopNameTF.setEnabled(false);
				hopNameLB.setEnabled(false);

				ocdCombo.setEnabled(true);
				overlayLB.setEnabled(true);

			}
		} else {
			middleBoxBT.setSelected(true);
			ocdCombo.setEnabled(false);
			overlayLB.setEnabled(false);

			hopNameLB.setEnabled(true);
			hopNameTF.setEnabled(true);
		}
	}

	/**
	 * A fixed size gives the JOptionPane hosting this panel a stable dialog size whatever the
	 * layout would compute.
	 */
	public Dimension getPreferredSize() {
		return new Dimension(600,180);
	}

	/**
	 * Uses the same suffix test as updateRecord but changes nothing, and returns at the first
	 * overlay whose id ends the name.
	 */
	boolean checkFields() {

		if(!lastHopBT.isSelected()) {
			String name = hopNameTF.getText();
			ListIterator i = proxyConfig.proxyConfigData.overlayList.listIterator();
			while(i.hasNext()) {
				OCD ocd = (OCD)i.next();
				if(name.endsWith(ocd.id))  {
					return true;
				}
			}
			return false;

		} else {
			// In last-hop mode the only requirement is that some overlay is selected; the combo
			// stays empty if the overlay list is empty.
			return ocdCombo.getSelectedItem() != null;
		}
	}

	/**
	 * Returns false only when a middlebox name ends with no overlay id, or a last hop has no
	 * overlay, and the hop is then left untouched.
	 */
	public boolean updateRecord(HopInfo hopInfo) {
		// A last hop sets the overlay and clears endPointName, so the hop displays its overlay id.
		if(lastHopBT.isSelected()) {
			if(ocdCombo.getSelectedItem() == null) return false;
			hopInfo.endPointName = null;
			hopInfo.ocd = (OCD)ocdCombo.getSelectedItem();
			hopInfo.ocdId = hopInfo.ocd.id;
			return true;
		} else {
			// The name is used as typed, without trimming, so a trailing space stops it matching
			// any overlay suffix.
			String name = hopNameTF.getText();
			ListIterator i = proxyConfig.proxyConfigData.overlayList.listIterator();
			OCD matchedOCD = null;
			while(i.hasNext()) {
				OCD ocd = (OCD)i.next();
				if(name.endsWith(ocd.id))  {
					matchedOCD = ocd;
					// The first overlay in list order wins: for the name "box.ab", with ids "b"
					// and "ab" both matching, whichever comes first in overlayList is chosen.
					break;
				}
			}
			if(matchedOCD != null) {
				// The name, overlay and ocdId are written only after a match is found, so a failed
				// match leaves the hop unchanged.
				hopInfo.endPointName = hopNameTF.getText();
				hopInfo.ocd = matchedOCD;
				hopInfo.ocdId = hopInfo.ocd.id;
				return true;
			} else {
				return false;
			}
		}
	}
	/**
	 * The commands come from setActionCommand on the two radio buttons; the enabled middlebox
	 * inputs and overlay inputs always swap as a pair.
	 */
	public void actionPerformed(ActionEvent evt) {
		String cmd = evt.getActionCommand();
		if(cmd.equals("MIDDLE_BOX")) {
			hopNameTF.setEnabled(true);
			hopNameLB.setEnabled(true);
			ocdCombo.setEnabled(false);
			overlayLB.setEnabled(false);
		} else if(cmd.equals("LAST_HOP")) {
			hopNameTF.setEnabled(false);
			hopNameLB.setEnabled(false);
			ocdCombo.setEnabled(true);
			overlayLB.setEnabled(true);
		}
	}
}
