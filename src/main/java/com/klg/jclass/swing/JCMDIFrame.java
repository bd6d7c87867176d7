package com.klg.jclass.swing;

import com.klg.jclass.swing.resources.LocaleBundle;
import com.klg.jclass.swing.util.ShrinkWrapLayout;

import java.awt.Container;

import javax.swing.JInternalFrame;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JToolBar;

/**
 * Internal frame that can be put into the JCMDIPane.
 */
public class JCMDIFrame extends JInternalFrame {

	protected JMenuBar mDIMenubar = null;
	protected JToolBar mDIToolbar = null;
	protected Container container = null;

	/**
	 * Invoke the <code>JInternalFrame</code> constructor.  This object
	 * will not have a title, nor will it be resizable or closeable.
	 */
	public JCMDIFrame() {
		super();
		// The real content pane only wraps the inner panel; both use ShrinkWrapLayout so the frame
		// sizes to its content.
		super.getContentPane().setLayout(new ShrinkWrapLayout());
		// Each constructor repeats this setup, so a new constructor must create the inner
		// container too, or getContentPane returns null.
		super.getContentPane().add(container = new JPanel(new ShrinkWrapLayout()));
	}

	/**
	 * Invoke the <code>JInternalFrame</code> constructor.
	 *
	 * @param title
	 */
	public JCMDIFrame(String title) {
		super(title);
		super.getContentPane().setLayout(new ShrinkWrapLayout());
		super.getContentPane().add(container = new JPanel(new ShrinkWrapLayout()));
	}

	/**
	 * Invoke the <code>JInternalFrame</code> constructor.
	 *
	 * @param title
	 * @param resizable
	 */
	public JCMDIFrame(String title, boolean resizable) {
		super(title, resizable);
		super.getContentPane().setLayout(new ShrinkWrapLayout());
		super.getContentPane().add(container = new JPanel(new ShrinkWrapLayout()));
	}

	/**
	 * Invoke the <code>JInternalFrame</code> constructor.
	 *
	 * @param title
	 * @param resizable
	 * @param closable
	 */
	public JCMDIFrame(String title, boolean resizable, boolean closable) {
		super(title, resizable, closable);
		super.getContentPane().setLayout(new ShrinkWrapLayout());
		super.getContentPane().add(container = new JPanel(new ShrinkWrapLayout()));
	}

	/**
	 * Invoke the <code>JInternalFrame</code> constructor.
	 *
	 * @param title
	 * @param resizable
	 * @param closable
	 * @param maximizable
	 */
	public JCMDIFrame(String title, boolean resizable, boolean closable, boolean maximizable) {
		super(title, resizable, closable, maximizable);
		super.getContentPane().setLayout(new ShrinkWrapLayout());
		super.getContentPane().add(container = new JPanel(new ShrinkWrapLayout()));
	}

	/**
	 * Invoke the <code>JInternalFrame</code> constructor.
	 *
	 * @param title
	 * @param resizable
	 * @param closable
	 * @param maximizable
	 * @param iconifiable
	 */
	public JCMDIFrame(String title, boolean resizable, boolean closable, boolean maximizable, boolean iconifiable) {
		super(title, resizable, closable, maximizable, iconifiable);
		super.getContentPane().setLayout(new ShrinkWrapLayout());
		super.getContentPane().add(container = new JPanel(new ShrinkWrapLayout()));
	}

	/**
	 * Has no effect; the about string cannot be changed.
	 */
	public void setAbout(String s) {
	}

	/**
	 * Returns the version string.
	 */
	public String getAbout() {
		return JCVersion.getVersionString();
	}

	/**
	 * Sets the MDI menu bar for the component.
	 * @param mb a JMenuBar object
	 */

	public void setMDIMenuBar(JMenuBar mb) {
		// Only stored here; the frame does not install or show this menu bar.
		mDIMenubar = mb;
	}

	/**
	 * Obtains the MDI menu bar for the component.
	 */
	public JMenuBar getMDIMenuBar() {
		return mDIMenubar;
	}

	/**
	 * Sets the MDI toolbar for the component.
	 * @param tb a JToolBar object
	 */
	public void setMDIToolBar(JToolBar tb) {
		mDIToolbar = tb;
	}

	/**
	 * Obtains the MDI toolbar for the component.
	 */
	public JToolBar getMDIToolBar() {
		return mDIToolbar;
	}

	/**
	 * Return the contained container of this object.
	 * All components should be added to the container of
	 * this object;
	 */
	public Container getContentPane() {
		// Callers get the inner panel, not the frame's real content pane, so components they add
		// sit inside the wrapper.
		return container;
	}

	/**
	 * Puts the given container into this frame in place of the contained container.
	 * Throws an IllegalArgumentException if it is null.
	 * @param c the new contained container
	 */
	public void setContentPane(Container c) {
		if(c==null)
			throw new IllegalArgumentException(LocaleBundle.string("Content pane must be non-null"));
		super.getContentPane().remove(container);
		super.getContentPane().add(container = c);
	}

	/**
	 * Puts the contained container back into this frame.  Throws
	 * an IllegalArgumentException if it is not this frame's container.
	 */
	public void restoreContainer(Container c) {
		// Only the container getContentPane returns is accepted, by identity; setContentPane
		// puts another in its place.
		if(c!=container)
			throw new IllegalArgumentException(LocaleBundle.string("Trying to restore the wrong container"));
		// The container is added again without removing anything first; the frame does not check
		// whether it is already attached.
		super.getContentPane().add(c);
	}

}
