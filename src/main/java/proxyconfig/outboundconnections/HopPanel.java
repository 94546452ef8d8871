/*
 * Shows the ordered hops of one path in a list and lets the user add, delete and reorder them with
 * four icon buttons. The buttons' action commands are dispatched in actionPerformed. Adding builds
 * a HopInfo through a HopInfoEditPanel dialog. Each completed add, delete or move marks the
 * configuration as changed through proxyConfig.changeListener. addHop appends without marking a
 * change and is what OutboundEditPanel.setRecord uses to load existing hops. The list model's
 * order is the path order that OutboundEditPanel copies into a record.
 */
package proxyconfig.outboundconnections;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import proxyconfig.ProxyConfig;

public class HopPanel extends JPanel implements ActionListener {
	/**
	 * Owns the hop order: OutboundEditPanel reads this model directly when building a record and
	 * checks its last element.
	 */
	DefaultListModel listModel;
	JList hopList;
	ProxyConfig proxyConfig;

	HopPanel(ProxyConfig proxyConfig) {
		this.proxyConfig = proxyConfig;
		setLayout(new BorderLayout());
		listModel = new DefaultListModel();
		hopList = new JList(listModel);
		add(new JScrollPane(hopList),BorderLayout.CENTER);
		JPanel btPanel = new JPanel();
		btPanel.setBackground(ProxyConfig.BACKGROUND_COLOR);
		btPanel.setLayout(new BoxLayout(btPanel,BoxLayout.Y_AXIS));
		btPanel.add(Box.createVerticalGlue());
		add(btPanel,BorderLayout.EAST);
		JButton newBT;
		// Icons load from the classpath root; each button is bound to this panel through its
		// action command.
		URL newIconUrl = getClass().getResource("/newRecBT.gif");
		newBT = new JButton(new ImageIcon(Toolkit.getDefaultToolkit().getImage(newIconUrl)));
		newBT.setToolTipText("Add new hop");
		newBT.setActionCommand("ADD_HOP");
		newBT.addActionListener(this);
		btPanel.add(newBT);

		JButton delBT;
		URL delIconUrl = getClass().getResource("/delRecBT.gif");
		delBT = new JButton(new ImageIcon(Toolkit.getDefaultToolkit().getImage(delIconUrl)));
		delBT.setToolTipText("Delete selected hop");
		delBT.setActionCommand("DEL_HOP");
		delBT.addActionListener(this);
		btPanel.add(delBT);

		JButton upBT;
		URL upIconUrl = getClass().getResource("/upBT.gif");
		upBT = new JButton(new ImageIcon(Toolkit.getDefaultToolkit().getImage(upIconUrl)));
		upBT.setActionCommand("MOVE_UP");
		upBT.setToolTipText("Move selected hop up");
		upBT.addActionListener(this);
		btPanel.add(upBT);

		JButton downBT;
		URL downIconUrl = getClass().getResource("/downBT.gif");
		downBT = new JButton(new ImageIcon(Toolkit.getDefaultToolkit().getImage(downIconUrl)));
		downBT.setActionCommand("MOVE_DOWN");
		downBT.setToolTipText("Move selected hop down");
		downBT.addActionListener(this);
		btPanel.add(downBT);

		btPanel.add(Box.createVerticalGlue());
	}
	public void actionPerformed(ActionEvent evt) {
		String cmd = evt.getActionCommand();


		if(cmd.equals("ADD_HOP")) {
			// One panel is reused for every retry, so a rejected entry stays on screen for the
			// user to correct instead of being retyped.
			HopInfoEditPanel hopInfoPanel = new HopInfoEditPanel(null,proxyConfig);
			while(true) {
				ProxyConfig.changeOptionPaneBackground(Color.WHITE);
				// The white option-pane background is reapplied on each pass and restored once
				// after the loop, whichever way the loop ends.
				int ret = JOptionPane.showConfirmDialog(null,hopInfoPanel,"Enter New Hop Details",JOptionPane.OK_CANCEL_OPTION);
				if(ret == JOptionPane.OK_OPTION) {
					HopInfo hopInfo = new HopInfo();
					// A fresh HopInfo is filled only when updateRecord accepts the input, so a
					// rejected attempt adds nothing to the list.
					boolean isNameValid = hopInfoPanel.updateRecord(hopInfo);
					if(isNameValid) {
						listModel.addElement(hopInfo);
						proxyConfig.changeListener.setChanged(true);
						break;
					} else {
						String suffixes = proxyConfig.proxyConfigData.availableOCDSuffixes();
						StringBuffer errorMsg = new StringBuffer();
						errorMsg.append("The specified hop name does not belong to any of the available overlays.\n");
						errorMsg.append("The hop name suffix should end with ").append(suffixes).append(".\n");
						errorMsg.append("Retry?");
						ret = JOptionPane.showConfirmDialog(proxyConfig,errorMsg.toString(),"Invalid hop name",JOptionPane.YES_NO_OPTION);
						// Any answer other than No, including closing the dialog, reopens the hop
						// editor.
						if(ret != JOptionPane.NO_OPTION) {
							continue;
						} else {
							break;
						}
					}
				} else {
					break;
				}
			}
		    ProxyConfig.restoreOptionPaneBackground();
		} else if (cmd.equals("DEL_HOP")) {
			HopInfo hopInfo = (HopInfo)hopList.getSelectedValue();
			if(hopInfo != null) {
				StringBuffer msg = new StringBuffer();
				// The prompt shows the hop through HopInfo.toString, so it names the middlebox or,
				// for a last hop, the overlay id.
				msg.append("Are you sure you want to delete the Hop ").append(hopInfo).append(" ?");
				int ret = JOptionPane.showConfirmDialog(null,msg.toString(),
					"Confirm Delete",JOptionPane.YES_NO_OPTION);
				if(ret == JOptionPane.YES_OPTION) {
					listModel.removeElement(hopInfo);
					proxyConfig.changeListener.setChanged(true);
				}
			} else {
				ProxyConfig.beep();
			}
		} else if (cmd.equals("MOVE_UP")) {
			HopInfo hopInfo = (HopInfo)hopList.getSelectedValue();
			if(hopInfo == null) {
				ProxyConfig.beep();
				return;
			}
			int index = hopList.getSelectedIndex();
			// For example, moving the item at index 2 up gives index 1; from index 0 the result is
			// -1, which only beeps.
			index--;
			if(index < 0) {
				ProxyConfig.beep();
			} else {
				// The hop is removed first and then reinserted at the target index of the
				// shortened list. With three hops, moving index 0 down removes it and inserts it
				// at 1, after the former second hop. The selection then follows the moved hop.
				listModel.removeElement(hopInfo);
				listModel.add(index,hopInfo);
				hopList.setSelectedIndex(index);
				proxyConfig.changeListener.setChanged(true);
			}
		} else if (cmd.equals("MOVE_DOWN")) {
			HopInfo hopInfo = (HopInfo)hopList.getSelectedValue();
			if(hopInfo == null) {
				ProxyConfig.beep();
				return;
			}
			int index = hopList.getSelectedIndex();
			index++;
			// The last item cannot move down: for a list of size 3, index 2 becomes 3, which
			// exceeds size - 1.
			if(index > (listModel.size() - 1)) {
				ProxyConfig.beep();
			} else {
				listModel.removeElement(hopInfo);
				listModel.add(index,hopInfo);
				hopList.setSelectedIndex(index);
				proxyConfig.changeListener.setChanged(true);
			}
		}
	}
	/**
	 * Unlike the buttons, this does not set the changed flag, so loading a record does not count
	 * as an edit.
	 */
	void addHop(HopInfo hopInfo) {
		listModel.addElement(hopInfo);
	}
}
