/*
 * Edits two optional limits kept as strings in a MyName's ocdSpecificProperties map: total
 * bandwidth in KBps and connections per minute. Each limit is a checkbox whose text field
 * stateChanged enables or disables. The constructor mutes the shared change listener while
 * setMyName fills the widgets from the map. checkFields returns error text, empty when valid, and
 * update writes ticked values back and removes the keys of unticked ones.
 */
package proxyconfig.i3;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import proxyconfig.InputChangeListener;
import proxyconfig.mynames.MyName;

public class I3TriggerLimitPanel extends JPanel implements ChangeListener
{
    JTextField totalBWTF;
    JCheckBox bwRateLimitCB;
    JCheckBox maxConnectionsCB;
    JTextField maxConnectionsTF;
    
    public I3TriggerLimitPanel(MyName mn, InputChangeListener changeListener)
    {
        // Muted so that setMyName ticking boxes and setting text does not mark the configuration
        // changed.
        changeListener.setEnabled(false);
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        
        JPanel bwPanel = new JPanel();
        bwPanel.setLayout(new BoxLayout(bwPanel, BoxLayout.X_AXIS));
        add(bwPanel);
        
        bwRateLimitCB = new JCheckBox("Limit total bandwidth to");
        bwPanel.add(bwRateLimitCB);
	// This panel's listener toggles the text field, and the shared listener marks the
	// configuration dirty.
	bwRateLimitCB.addChangeListener(this);
        bwRateLimitCB.addChangeListener(changeListener);
        bwPanel.add(Box.createRigidArea(new Dimension(5,5)));   
        
        totalBWTF = new JTextField(10);
        totalBWTF.setMaximumSize(new Dimension(50,20));
        totalBWTF.setPreferredSize(new Dimension(50,20));
        // Both boxes start unticked, so the field starts disabled, and stateChanged keeps it in
        // step afterwards.
        totalBWTF.setEnabled(bwRateLimitCB.isSelected());
        totalBWTF.getDocument().addDocumentListener(changeListener);
        bwPanel.add(totalBWTF);
        
        bwPanel.add(Box.createRigidArea(new Dimension(5,5)));
        JLabel dummyLB = new JLabel("KBps");
        bwPanel.add(dummyLB);
        bwPanel.add(Box.createHorizontalGlue());
        
        JPanel connPanel = new JPanel();
        connPanel.setLayout(new BoxLayout(connPanel, BoxLayout.X_AXIS));
        add(connPanel);
                
        maxConnectionsCB = new JCheckBox("Limit total number of connections to ");
        connPanel.add(maxConnectionsCB);
        maxConnectionsCB.addChangeListener(this);
        maxConnectionsCB.addChangeListener(changeListener);
        connPanel.add(Box.createRigidArea(new Dimension(5, 5)));                       
        
        maxConnectionsTF = new JTextField(10);
        maxConnectionsTF.setMaximumSize(new Dimension(50,25));
        maxConnectionsTF.setPreferredSize(new Dimension(50,25));
        maxConnectionsTF.setEnabled(maxConnectionsCB.isSelected());
        maxConnectionsTF.getDocument().addDocumentListener(changeListener);
        connPanel.add(maxConnectionsTF);
        
        connPanel.add(Box.createRigidArea(new Dimension(5,5)));
        JLabel dummyLB2 = new JLabel("per minute");
        connPanel.add(dummyLB2);
        connPanel.add(Box.createHorizontalGlue());
        
        // Runs after both rows exist. A null MyName leaves both boxes unticked and both fields
        // disabled.
        setMyName(mn);
        changeListener.setEnabled(true);
    }
    
    void setMyName(MyName mn)
    {
        if (mn != null)
        {
            // A missing or blank value leaves the box unticked. For example, "  " stays unticked
            // with an empty field, while "64" ticks the box, which through stateChanged enables
            // the field, and then fills it.
            String val = (String)mn.ocdSpecificProperties.get(I3OCD.I3_TRIGGER_TOTAL_BW);
            if ((val != null) && !(val.trim().equals("")))
            {
                bwRateLimitCB.setSelected(true);
                totalBWTF.setText(val);
            }
            
            val = (String)mn.ocdSpecificProperties.get(I3OCD.I3_TRIGGER_TOTAL_CONNECTIONS);
            if ((val != null) && !(val.trim().equals("")))
            {
                maxConnectionsCB.setSelected(true);
                maxConnectionsTF.setText(val);
            }
        }
    }
    
    /**
     * Both checkboxes share this listener, and the event source tells which field to enable or
     * disable.
     */
    public void stateChanged(ChangeEvent ce)
    {
        if (ce.getSource() == bwRateLimitCB)
            totalBWTF.setEnabled(bwRateLimitCB.isSelected());
        else if (ce.getSource() == maxConnectionsCB)
            maxConnectionsTF.setEnabled(maxConnectionsCB.isSelected());
    }
    
    /**
     * Only ticked fields are parsed, as plain int text without trimming, so " 50" and "abc" fail
     * while "-5" passes. Both ticked with "abc" and "10" gives "Invalid bandwidth limit.\n".
     */
    String checkFields()
    {
        String msg = "";
        if (bwRateLimitCB.isSelected())
        {
            try
            {
                Integer.parseInt(totalBWTF.getText());
            }
            catch(NumberFormatException nfe)
            {
                msg += "Invalid bandwidth limit.\n";
                nfe.printStackTrace();
            }
        }
        
        if (maxConnectionsCB.isSelected())
        {
            try
            {
                Integer.parseInt(maxConnectionsTF.getText());
            }
            catch(NumberFormatException nfe)
            {
                msg += "Invalid value for max connections.\n";
                nfe.printStackTrace();
            }
        }
        
        return msg;
    }
    
    /**
     * Stores the raw text of ticked fields only. An unticked box removes its entry from the map.
     */
    void update(MyName mn)
    {
        // No validation happens here, so whatever text is in a ticked field is stored.
        if (maxConnectionsCB.isSelected())
            mn.ocdSpecificProperties.put(I3OCD.I3_TRIGGER_TOTAL_CONNECTIONS, maxConnectionsTF.getText());
        else
            mn.ocdSpecificProperties.remove(I3OCD.I3_TRIGGER_TOTAL_CONNECTIONS);
        
        if (bwRateLimitCB.isSelected())
            mn.ocdSpecificProperties.put(I3OCD.I3_TRIGGER_TOTAL_BW, totalBWTF.getText());
        else
            mn.ocdSpecificProperties.remove(I3OCD.I3_TRIGGER_TOTAL_BW);
    }
}
