package com.klg.jclass.swing;

import com.klg.jclass.swing.resources.LocaleBundle;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * The <code>JCSplashScreen</code> class implements a basic splash screen. This
 * is a window that displays an image with no border, no title bar and nothing
 * else. Instead of being modal, this window "pops-in" and appears when its
 * <code>setVisible(true)</code> method is called, and "pops out" and disappears
 * when its <code>setVisible(false)</code> method is called. When it is hidden,
 * it disposes of itself.
 * To use this class, just create a <code>JCSplashScreen</code>
 * and call <code>setVisible(true)</code>.
 */
public class JCSplashScreen {
    protected Window dialog = null;
    protected Frame f = null;
    protected JLabel label = null;

    /**
     * Instantiates a new <code>JCSplashScreen</code>. The image is looked up
     * as a resource relative to this class.
     * @param resourceName  The name of the image resource to display.
     * @throws IllegalArgumentException if the resource cannot be found.
     */
    public JCSplashScreen(String resourceName) {
        URL url = getClass().getResource(resourceName);
        if (url == null) {
            throw new IllegalArgumentException(LocaleBundle.string("Image could not be found: ") + resourceName);
        }
        Icon icon = new ImageIcon(url);
        url = null;
        initialize(icon);
    }

    /**
     * Instantiates a new <code>JCSplashScreen</code>.
     * @param icon  The image the splash screen will display.
     */
    public JCSplashScreen(Icon icon) {
        initialize(icon);
    }

    protected void initialize(Icon icon) {
        if (icon == null) {
            throw new IllegalArgumentException(LocaleBundle.string("Image specified is invalid."));
        }

        // Owner frame for the borderless window.
        f = new Frame();
        // A Window needs an owner Frame; this hidden Frame is never shown and is disposed together
        // with the window in setVisible.
        dialog = new Window(f);

        // Make the image appear in the dialog...
        label = new JLabel(icon);
        // Clearing the parameter drops only this local reference; the label still holds the icon.
        icon = null;
        dialog.add(label);

        // Compute the size of the component and then the screen size
        // of the computer running this application. If computer's screen size
        // is smaller than the dialog's size for either width or height,
        // then we will need to set the location offset to zero since the
        // dialog's width or height is larger than the screen width or height.
        dialog.pack();
        Dimension d = dialog.getSize();
        Dimension sd = Toolkit.getDefaultToolkit().getScreenSize();

        // Centres the window, e.g. a 1280 wide screen and a 400 wide image give (1280-400)/2 =
        // 440.
        int xOffset = (sd.width - d.width)/2;
        // An image wider than the screen gives a negative offset; clamping keeps its left edge on
        // screen.
        if (xOffset < 0) xOffset = 0;

        int yOffset = (sd.height  - d.height)/2;
        if (yOffset < 0) yOffset = 0;

        dialog.setLocation(xOffset, yOffset);
    }

    /**
     * Set the visibility of this splash screen. Once a window is disposed,
     * the same instance cannot be shown again. Any call other than showing
     * a splash screen that is not yet visible disposes of its windows and
     * sets them to null, after which it cannot be made visible again.
     *
     * @param show  The visibility of the splash screen. If true and the splash
     * screen is not yet visible, it is made visible. Otherwise it is disposed of.
     */
    public void setVisible(boolean show) {
        // Showing needs both windows alive and the window not yet visible; every other call,
        // including a repeated show, falls through to disposal.
        if ((show) && (dialog != null) &&
            (f != null) && (dialog.isVisible() == false)) {
            dialog.setVisible(true);
        }
        else {
            if (dialog != null) {
                dialog.dispose();
            }
            if (f != null) {
                f.dispose();
            }
            label = null;
            // Nulling both windows makes every later call take the dispose branch, so the instance
            // cannot be shown again.
            dialog = null;
            f = null;
        }
    }
}
