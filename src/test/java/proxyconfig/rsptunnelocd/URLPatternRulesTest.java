/*
 * Unit checks of URLPatternTableModel's pattern rules, built from bare records without a running
 * instance, plus one check of URLPatternPanel that needs a loaded configuration. rec makes a
 * record whose single hop goes through rspTunnelOCD to the given gateway, and model fills a
 * two-column model with such records.
 */
package proxyconfig.rsptunnelocd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import proxyconfig.Dialogs;
import proxyconfig.Fixture;
import proxyconfig.ProxyConfig;
import proxyconfig.outboundconnections.HopInfo;
import proxyconfig.outboundconnections.OutboundRecord;

public class URLPatternRulesTest {
    static final String GW1 = "gw1.rsptunnel.test";
    static final String GW2 = "gw2.rsptunnel.test";
    ProxyConfig pc;

    @After
    public void close() {
        if (pc != null) pc.dispose();
    }

    static OutboundRecord rec(String pattern, String gateway) {
        OutboundRecord rec = new OutboundRecord();
        rec.pattern = pattern;
        HopInfo hop = new HopInfo();
        hop.ocdId = "rspTunnelOCD";
        hop.endPointName = gateway;
        rec.hopList.add(hop);
        return rec;
    }

    static URLPatternTableModel model(OutboundRecord... recs) {
        URLPatternTableModel model = new URLPatternTableModel(new String[] { "URL/URL Suffix", "Gateway" });
        for (OutboundRecord rec : recs) model.addRecord(rec);
        return model;
    }

    @Test
    public void existsPatternIsAnExactMatchIgnoringCase() {
        // existsPattern compares whole patterns and ignores case, so a wildcard record does not
        // count as containing a name it covers.
        URLPatternTableModel model = model(rec("WWW.Example.org", GW1), rec("*.foo.com", GW1));
        assertTrue(model.existsPattern("www.example.ORG"));
        assertFalse(model.existsPattern("example.org"));
        assertFalse(model.existsPattern("a.foo.com"));
    }

    @Test
    public void aWildcardCoversOnlyTheNamesBelowItsDot() {
        URLPatternTableModel model = model(rec("*.Foo.com", GW1), rec("bar.com", GW2));
        // conflictsRecord returns each conflicting pattern in lower case followed by a space, or
        // an empty string. A.foo.COM falls under *.foo.com, but foo.com itself does not, and
        // x.bar.com is not under the plain name bar.com.
        assertEquals("*.foo.com ", model.conflictsRecord("A.foo.COM", false, null));
        assertEquals("", model.conflictsRecord("foo.com", false, null));
        assertEquals("bar.com ", model.conflictsRecord("BAR.com", false, null));
        assertEquals("", model.conflictsRecord("x.bar.com", false, null));
    }

    @Test
    public void inEditModeTheEditedRecordIsLeftOut() {
        OutboundRecord bar = rec("bar.com", GW1);
        URLPatternTableModel model = model(bar, rec("*.foo.com", GW2));
        // With edit mode true, the record passed in is skipped, so keeping bar.com unchanged is no
        // conflict. With false, the same record conflicts with itself.
        assertEquals("", model.conflictsRecord("bar.com", true, bar));
        assertEquals("*.foo.com ", model.conflictsRecord("a.foo.com", true, bar));
        assertEquals("bar.com ", model.conflictsRecord("bar.com", false, bar));
    }

    @Test(timeout = 60000)
    public void aStarIsAllowedOnlyAsTheFirstCharacter() throws Exception {
        pc = Fixture.load();
        // Built on the event thread because it is a Swing component; the empty model means no
        // conflict can arise, so only the star rule decides.
        final URLPatternPanel panel = Dialogs.onEdt(() -> new URLPatternPanel(model(), pc, false, null));
        final boolean[] ok = new boolean[2];
        final String[] message = new String[1];
        // Only one Invalid URL suffix answer is queued, because the first pattern passes and only
        // the second shows the dialog.
        new Dialogs().then("Invalid URL suffix!", w -> {
            message[0] = Dialogs.message(w);
            Dialogs.click(w, "OK");
        }).run(() -> {
            panel.urlPatternTF.setText("*.example.org");
            ok[0] = panel.checkFields();
            panel.urlPatternTF.setText("*.*.example.org");
            ok[1] = panel.checkFields();
        });
        assertTrue(ok[0]);
        assertFalse(ok[1]);
        assertTrue(message[0], message[0].contains("\"*.*.example.org\" has a '*' inside"));
    }
}
