/*
 * Exercises four widgets and the locale bundle through their public and package-visible members.
 * The MDI frame test checks that added components go into its content pane and what its guards
 * reject. The splash test waits for the window to reach the screen centre, and the wizard test
 * clicks the buttons while a listener vetoes one move. The popup calendar test runs on the event
 * thread and picks a day, and each test disposes the windows it opens.
 */
package com.klg.jclass.swing;

import static org.junit.Assert.*;

import com.klg.jclass.beans.AbstractBeanLocaleInfo;
import com.klg.jclass.swing.plaf.CalendarPopup;
import com.klg.jclass.swing.resources.LocaleBundle;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.util.Calendar;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class SwingWidgetsTest {

    @Test
    public void mdiFrameWrapsItsContent() {
        JCMDIFrame f = new JCMDIFrame("Frame", true);
        JDesktopPane desktop = new JDesktopPane();
        desktop.add(f);
        JFrame window = new JFrame();
        window.add(desktop);
        window.pack();
        JButton b = new JButton("Button");
        // Adding to the frame itself puts the button into the content pane, as asserted next.
        f.add(b);
        assertSame(f.getContentPane(), b.getParent());
        f.pack();
        window.dispose();
        // Packing gave the button its preferred size, and the frame stays taller than the button.
        assertEquals(b.getPreferredSize(), b.getSize());
        assertTrue(f.getHeight() > b.getHeight());
        try {
            // Restoring a container other than the one the frame holds is rejected with this
            // message.
            f.restoreContainer(new JPanel());
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("Trying to restore the wrong container", e.getMessage());
        }
        assertEquals(JCVersion.getVersionString(), f.getAbout());
        JPanel p = new JPanel();
        // After the content pane is replaced, add targets the new pane, which sits inside the
        // frame.
        f.setContentPane(p);
        f.add(b);
        assertSame(p, b.getParent());
        assertTrue(SwingUtilities.isDescendingFrom(b, f));
        try {
            // A null content pane is refused.
            f.setContentPane(null);
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("Content pane must be non-null", e.getMessage());
        }
    }

    @Test
    public void splashScreenShowsCentredAndGoesAway() {
        JCSplashScreen s = new JCSplashScreen("splash.png");
        s.setVisible(true);
        // Reads the package-visible dialog and label directly.
        Window w = s.dialog;
        assertTrue(w.isShowing());
        assertTrue(s.label.isShowing());
        // The window size the test expects for this image.
        assertEquals(new Dimension(40, 30), w.getSize());
        Dimension sd = Toolkit.getDefaultToolkit().getScreenSize();
        // The centred position is half the spare screen width and half the spare height.
        Point centre = new Point((sd.width - 40) / 2, (sd.height - 30) / 2);
        // The X server may report an interim position while the window maps; wait for it to settle.
        for (int i = 0; i < 40 && !centre.equals(w.getLocation()); i++) {
            // Polls at most 40 times, 50 ms apart, so about 2 seconds; an interrupt stops the wait
            // early.
            try { Thread.sleep(50); } catch (InterruptedException e) { break; }
        }
        assertEquals(centre, w.getLocation());
        s.setVisible(false);
        // Hiding disposes the window rather than only hiding it.
        assertFalse(w.isDisplayable());
        try {
            // A missing image fails at construction.
            new JCSplashScreen("none.png");
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("Image could not be found: none.png", e.getMessage());
        }
    }

    /**
     * Joins the page name, the right-panel title, the enabled states of Previous, Next and Finish,
     * and the selected step, so one string captures the whole visible state.
     */
    private static String state(JCSplitWizard w) {
        return w.getCurrentPage().getName() + " " + w.splitWizardPage.rightPanelTitle.getText() + " "
            + w.getPreviousButton().isEnabled() + " " + w.getNextButton().isEnabled() + " " + w.getFinishButton().isEnabled()
            + " " + w.splitWizardPage.stepList.getSelectedValue();
    }

    @Test
    public void splitWizardIsDrivenByItsButtons() {
        JCSplitWizard w = new JCSplitWizard(0, "Steps");
        w.addPage(new JLabel(), "P0");
        // With a single page, Next is off and Finish is on from the start.
        assertEquals("P0 P0 false false true P0", state(w));
        w = new JCSplitWizard(0, "Steps");
        for (int i = 0; i < 3; i++) w.addPage(new JLabel(), "P" + i);
        // One-element arrays let the listener change its counters; vetoes[0]-- > 0 is true only
        // once, so only the first move to P2 is refused.
        final int[] vetoes = {1}, finished = {0};
        w.addWizardListener(new JCWizardListener() {
            public void nextBegin(JCWizardEvent e) {
                if (e.getNewPage().getName().equals("P2") && vetoes[0]-- > 0) e.setAllowChange(false);
            }
            public void nextComplete(JCWizardEvent e) {}
            public void previousBegin(JCWizardEvent e) {}
            public void previousComplete(JCWizardEvent e) {}
            public void canceled(JCWizardEvent e) {}
            public void help(JCWizardEvent e) {}
            public void finished(JCWizardEvent e) { finished[0]++; }
        });
        assertEquals("P0 P0 false true false P0", state(w));
        w.getNextButton().doClick();
        assertEquals("P1 P1 true true false P1", state(w));
        w.getNextButton().doClick();
        // The vetoed move leaves the wizard on P1 with nothing changed.
        assertEquals("P1 P1 true true false P1", state(w));
        w.getNextButton().doClick();
        // On the last page Next turns off and Finish turns on.
        assertEquals("P2 P2 true false true P2", state(w));
        w.getFinishButton().doClick();
        assertEquals(1, finished[0]);
        // first() jumps back to P0 and restores the first-page button states.
        w.first();
        assertEquals("P0 P0 false true false P0", state(w));
    }

    @Test
    public void popupCalendarPicksADay() throws Exception {
        // The widgets are built and driven on the event dispatch thread; invokeAndWait blocks the
        // test until the lambda ends and rethrows any failure wrapped in an exception.
        SwingUtilities.invokeAndWait(() -> {
            JCPopupCalendar c = new JCPopupCalendar();
            Calendar day = Calendar.getInstance();
            day.set(2024, Calendar.FEBRUARY, 10, 9, 30, 0);
            c.setValue(day.getTime());
            JFrame f = new JFrame();
            f.add(c);
            f.pack();
            f.setVisible(true);
            try {
                // Opening the popup fills the package-visible editor with the month of the current
                // value.
                c.setPopupVisible(true);
                JCPopupCalendarEditor ed = c.calendarEditor;
                assertTrue(ed.getEditorComponent().isShowing());
                assertEquals(ed.monthFormat.format(day.getTime()), ed.monthLabel.getText());
                for (JToggleButton b : ed.dayButtons) {
                    // Only the button for day 10 is selected, and any button labelled 21 is
                    // clicked.
                    assertEquals(b.getText().equals("10"), b.isSelected());
                    if (b.getText().equals("21")) b.doClick();
                }
                day.set(Calendar.DAY_OF_MONTH, 21);
                // Picking day 21 keeps the time of day and closes the popup.
                assertEquals(day.getTime(), c.getValue());
                assertFalse(c.isPopupVisible());
            } finally {
                f.dispose();
            }
            // a popup wider than the screen starts at the screen's left edge
            f.setLocation(100, 0);
            Rectangle[] r = {null};
            // An anonymous subclass calls the protected computePopupBounds from its initializer; a
            // width of 9999 is wider than any screen.
            new CalendarPopup(c, c.calendarEditor) {{ r[0] = computePopupBounds(0, 0, 9999, 10); }};
            Point left = new Point();
            // Converting the screen origin into the calendar's coordinates gives the screen's left
            // edge as seen from c, which the popup's x must equal.
            SwingUtilities.convertPointFromScreen(left, c);
            assertEquals(left.x, r[0].x);
        });
    }

    @Test
    public void localeInfoIsReadThroughTheBundle() {
        // The bundle object is itself the bean locale info, so its items can be looked up by
        // property name.
        AbstractBeanLocaleInfo info = (AbstractBeanLocaleInfo) ResourceBundle.getBundle(LocaleBundle.BUNDLE);
        assertEquals("Prototype cell value", info.getItem("prototypeCellValue").getDescription());
        // The key has two spaces after the full stop, but the returned text has one.
        assertEquals("Bad calendar type. Must be one of JCPopupCalendar.DATE_TIME or JCPopupCalendar.DATE",
            LocaleBundle.string("Bad calendar type.  Must be one of JCPopupCalendar.DATE_TIME or JCPopupCalendar.DATE"));
        // An unknown key comes back unchanged.
        assertEquals("No such key", LocaleBundle.string("No such key"));
    }
}
