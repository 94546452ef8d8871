/*
 * Draws a banner: one label with the given text and font size, centred by glue on both sides, on a
 * panel with the given background colour and a black line border. A JLabel is not opaque by
 * default, so the panel colour shows behind the text.
 */
package proxyconfig;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class MessageLabel extends JPanel {
    public MessageLabel(String text, Color color, int fontSize) {
        super();
        this.setBackground(color);
        this.setBorder(BorderFactory.createLineBorder(Color.BLACK));
        JLabel label = new JLabel();
        label.setText(text);
        label.setHorizontalAlignment(SwingConstants.CENTER);
        label.setFont(new Font("Arial", Font.PLAIN, fontSize));
        this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        this.add(Box.createHorizontalGlue());
        this.add(label);
        this.add(Box.createHorizontalGlue());
    }
}
