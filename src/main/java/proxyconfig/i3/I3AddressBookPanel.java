/*
 * Lets the user add, change and remove entries of an i3 overlay's address book. It works on a copy
 * of the book made in the constructor, and the list model holds the same entry objects as the
 * copy, so changing an entry in place shows in both. Every accepted edit marks the change
 * listener, and the overlay keeps its old book until update assigns the copy.
 */
package proxyconfig.i3;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ListIterator;

import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import proxyconfig.CenteredButtonPanel;
import proxyconfig.InputChangeListener;
import proxyconfig.ProxyConfig;

/**
 * Editor for the overlay's address book. Edits go to a working copy of the book, shown in the list
 * and kept in step with it; update() hands the copy to the overlay.
 */
public class I3AddressBookPanel extends JPanel implements ActionListener
{
    I3OCD overlay;
    InputChangeListener changeListener;
    I3AddressBook addressBook;
    DefaultListModel listModel = new DefaultListModel();
    JList entryList = new JList(listModel);

    I3AddressBookPanel(I3OCD overlay, InputChangeListener changeListener)
    {
        this.overlay = overlay;
        this.changeListener = changeListener;
        addressBook = new I3AddressBook(overlay.addressBook);

        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setBackground(ProxyConfig.BACKGROUND_COLOR);

        ListIterator li = addressBook.addressList.listIterator();
        while (li.hasNext())
            listModel.addElement(li.next());
        JScrollPane scrollPane = new JScrollPane(entryList);
        scrollPane.setPreferredSize(new Dimension(400, 120));
        add(scrollPane);

        add(new CenteredButtonPanel(new String[] { "MODIFY", "ADD NEW", "REMOVE" }, this));
    }

    public void actionPerformed(ActionEvent ae)
    {
        String cmd = ae.getActionCommand();
        // Read before the command check; ADD NEW ignores it, the other commands beep when nothing
        // is selected.
        I3AddressBookEntry entry = (I3AddressBookEntry) entryList.getSelectedValue();
        if (cmd.equals("ADD NEW"))
        {
            // A blank entry is filled by editEntry and added only if the dialog was confirmed, so
            // a cancel leaves nothing behind.
            entry = new I3AddressBookEntry("", "");
            if (editEntry(entry, "Enter details of the new address book entry"))
            {
                addressBook.addressList.add(entry);
                listModel.addElement(entry);
                changeListener.setChanged(true);
            }
        }
        else if (entry == null)
            ProxyConfig.beep();
        else if (cmd.equals("MODIFY"))
        {
            if (editEntry(entry, "Modify Address Book Entry"))
            {
                // the list shows the changed entry in place
                entryList.repaint();
                changeListener.setChanged(true);
            }
        }
        else if (cmd.equals("REMOVE"))
        {
            int choice = JOptionPane.showConfirmDialog(null, "Are you sure you want to delete the entry [" + entry + "] ?", "Confirm Delete", JOptionPane.YES_NO_OPTION);
            if (choice == JOptionPane.YES_OPTION)
            {
                // Removed from both the book and the list model to keep them in step; the entry
                // class does not override equals, so the selected object itself is removed.
                addressBook.addressList.remove(entry);
                listModel.removeElement(entry);
                changeListener.setChanged(true);
            }
        }
    }

    /**
     * Shows the entry's name and i3 id in an OK/Cancel dialog, again until both are filled in or
     * the user cancels. Returns true when the entry was changed.
     */
    boolean editEntry(I3AddressBookEntry entry, String title)
    {
        JPanel form = new JPanel(new GridLayout(2, 2, 2, 2));
        JTextField nameTF = new JTextField(entry.name, 20);
        JTextField i3IdTF = new JTextField(entry.i3Id, 30);
        form.add(new JLabel("Name"));
        form.add(nameTF);
        form.add(new JLabel("I3 Id"));
        form.add(i3IdTF);
        ProxyConfig.changeOptionPaneBackground(Color.WHITE);
        try
        {
            // Each OK checks the fields again; the loop ends on a valid pair or when the dialog is
            // cancelled or closed.
            while (JOptionPane.showConfirmDialog(null, form, title, JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION)
            {
                // Errors are collected so both empty fields are reported in one message.
                String errMsg = "";
                if (nameTF.getText().trim().equals(""))
                    errMsg += "Name field should not be empty.\n";
                if (i3IdTF.getText().trim().equals(""))
                    errMsg += "I3 Id field should not be empty.\n";
                if (errMsg.equals(""))
                {
                    // Values are stored trimmed, e.g. "  abc " becomes "abc"; the entry changes
                    // only here, so a cancelled edit keeps its old values.
                    entry.name = nameTF.getText().trim();
                    entry.i3Id = i3IdTF.getText().trim();
                    return true;
                }
                JOptionPane.showMessageDialog(null, errMsg, "Invalid Address Book Entry", JOptionPane.ERROR_MESSAGE);
            }
            return false;
        }
        finally
        {
            // In finally so the white background is removed even if the dialog throws.
            ProxyConfig.restoreOptionPaneBackground();
        }
    }

    void update()
    {
        // Hands over this panel's own book object, so later edits in this panel go straight into
        // the overlay's book.
        overlay.addressBook = addressBook;
    }
}
