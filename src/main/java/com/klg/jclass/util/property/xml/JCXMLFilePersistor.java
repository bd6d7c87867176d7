package com.klg.jclass.util.property.xml;

import com.klg.jclass.util.JCTypeConverter;
import com.klg.jclass.util.io.JCIOException;
import com.klg.jclass.util.property.JCAbstractFilePersistor;
import com.klg.jclass.util.swing.JCSwingTypeConverter;

import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;
import java.io.IOException;

import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.MatteBorder;
import javax.swing.border.SoftBevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.plaf.UIResource;

/**
 * Writes an XML property document to a file name, an OutputStream or a Writer. Savers write
 * the document with <code>startDocument</code>, then nested <code>startElement</code>,
 * <code>addAttribute</code>, <code>addText</code> and <code>endElement</code> calls; the
 * caller ends with <code>dispose</code>.
 */
public class JCXMLFilePersistor extends JCAbstractFilePersistor {

    /** Number of open elements. */
    protected int depth = 0;
    /** Whether the last start tag still takes attributes. */
    protected boolean tagOpen = false;
    /** Whether the current element holds text. */
    protected boolean hasText = false;

    /**
     * Constructs a persistor writing to <code>target</code>: a file name (String), an
     * OutputStream or a Writer. Files and streams are written in UTF-8.
     */
    public JCXMLFilePersistor(Object target, Component component) throws IOException {
        super(target, component);
    }

    /**
     * Constructs a persistor appending to <code>sb</code>.
     */
    protected JCXMLFilePersistor(StringBuffer sb, Component component) {
        // Appends into the buffer.
        super(sb, component);
    }

    /**
     * Returns "xml", the sub-package of the XML savers.
     */
    public String getSubDirectory() {
        return "xml";
    }

    /**
     * Returns XML.
     */
    public int getType() {
        return XML;
    }

    /**
     * Writes the XML declaration and the document type: the root element name and its DTD.
     */
    public void startDocument(String root, String dtdName) throws JCIOException {
        // Nothing follows the doctype, because each element starts with its own line end. root and
        // dtdName are written unescaped.
        write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<!DOCTYPE " + root + " SYSTEM \"" + dtdName + "\">");
    }

    /**
     * Starts an element; its attributes follow.
     */
    public void startElement(String name) throws JCIOException {
        // Finishes the parent's start tag, so a child can follow.
        closeTag();
        // Indented by the depth before the increment, so the root has no indent.
        write("\n" + indent(depth) + "<" + name);
        tagOpen = true;
        // A new element starts without text, so its end tag layout depends only on its own
        // content.
        hasText = false;
        depth++;
    }

    /**
     * Adds an attribute to the element just started; a null value is not written.
     */
    public void addAttribute(String name, String value) throws JCIOException {
        // Attributes must come before any child or text. After closeTag they would land in the
        // content.
        if (value != null) {
            // No references: line ends and non-ASCII are written as they are, in UTF-8 for files
            // and streams.
            write(" " + name + "=\"" + escape(value, false) + "\"");
        }
    }

    /**
     * Writes text into the current element.
     */
    public void addText(String text) throws JCIOException {
        // Text closes the start tag, so no attribute can follow it.
        closeTag();
        write(escape(text, false));
        hasText = true;
    }

    /**
     * Ends the current element.
     */
    public void endElement(String name) throws JCIOException {
        // Decremented first, so the end tag is indented like its start tag.
        depth--;
        if (tagOpen) {
            // An element with no content is written as "<name .../>".
            write("/>");
            tagOpen = false;
        } else {
            // After text the end tag follows directly, adding no whitespace to the text. After
            // children it gets its own indented line.
            write((hasText ? "" : "\n" + indent(depth)) + "</" + name + ">");
        }
        // The parent then counts as holding children, so its end tag goes on a new line.
        hasText = false;
        // A line end is written after the root element closes.
        if (depth == 0) {
            write("\n");
        }
    }

    /**
     * Writes an <code>insets</code> element.
     */
    public void writeInsets(Insets insets) throws JCIOException {
        // Written as left, right, top, bottom.
        startElement("insets");
        addAttribute("left", String.valueOf(insets.left));
        addAttribute("right", String.valueOf(insets.right));
        addAttribute("top", String.valueOf(insets.top));
        addAttribute("bottom", String.valueOf(insets.bottom));
        endElement("insets");
    }

    /**
     * Writes a border element: empty, matte, bevel, etched, line, titled or compound borders.
     * Borders of the look and feel are not written.
     */
    public void writeBorder(Border border) throws JCIOException {
        // Nothing is written, not even an empty element.
        if (border == null || border instanceof UIResource) {
            return;
        }
        // Branch order matters. MatteBorder extends EmptyBorder, so it must be tested first, and
        // SoftBevelBorder is handled inside the bevel branch.
        if (border instanceof TitledBorder) {
            TitledBorder b = (TitledBorder) border;
            startElement("titled-border");
            addAttribute("title", b.getTitle());
            addAttribute("titlePosition", JCTypeConverter.fromEnum(b.getTitlePosition(),
                JCSwingTypeConverter.positionStrings, JCSwingTypeConverter.positionValues));
            addAttribute("titleJustification", JCTypeConverter.fromEnum(b.getTitleJustification(),
                JCSwingTypeConverter.justificationStrings, JCSwingTypeConverter.justificationValues));
            // The title color is skipped when it comes from the look and feel.
            if (!(b.getTitleColor() instanceof UIResource)) {
                addAttribute("color", JCSwingTypeConverter.fromColor(b.getTitleColor()));
            }
            Font font = b.getTitleFont();
            // A font is written only when one is set and it is not from the look and feel.
            if (font != null && !(font instanceof UIResource)) {
                startElement("font");
                addAttribute("name", font.getName());
                addAttribute("style", JCTypeConverter.fromEnum(font.getStyle(),
                    JCSwingTypeConverter.fontStyleStrings, JCSwingTypeConverter.fontStyleValues));
                addAttribute("size", String.valueOf(font.getSize()));
                endElement("font");
            }
            // The inner border is nested inside the titled element. A null one writes nothing.
            writeBorder(b.getBorder());
            endElement("titled-border");
        } else if (border instanceof CompoundBorder) {
            startElement("compound-border");
            // Outside first, then inside. The reader sees them in that order.
            writeBorder(((CompoundBorder) border).getOutsideBorder());
            writeBorder(((CompoundBorder) border).getInsideBorder());
            endElement("compound-border");
        } else if (border instanceof MatteBorder) {
            startElement("matte-border");
            addAttribute("color", JCSwingTypeConverter.fromColor(((MatteBorder) border).getMatteColor()));
            writeInsets(((MatteBorder) border).getBorderInsets());
            endElement("matte-border");
        } else if (border instanceof EmptyBorder) {
            startElement("empty-border");
            writeInsets(((EmptyBorder) border).getBorderInsets());
            endElement("empty-border");
        } else if (border instanceof BevelBorder) {
            BevelBorder b = (BevelBorder) border;
            startElement("bevel-border");
            // Any type other than RAISED is written as lowered.
            addAttribute("type", b.getBevelType() == BevelBorder.RAISED ? "raised" : "lowered");
            // Colors are written only when both are set. Only the inner highlight and outer shadow
            // are kept.
            if (b.getHighlightInnerColor() != null && b.getShadowOuterColor() != null) {
                addAttribute("highlightColor", JCSwingTypeConverter.fromColor(b.getHighlightInnerColor()));
                addAttribute("shadowColor", JCSwingTypeConverter.fromColor(b.getShadowOuterColor()));
            }
            // SoftBevelBorder differs only by this flag.
            if (border instanceof SoftBevelBorder) {
                addAttribute("soft", "true");
            }
            endElement("bevel-border");
        } else if (border instanceof EtchedBorder) {
            EtchedBorder b = (EtchedBorder) border;
            startElement("etched-border");
            addAttribute("type", b.getEtchType() == EtchedBorder.RAISED ? "raised" : "lowered");
            addAttribute("highlightColor", JCSwingTypeConverter.fromColor(b.getHighlightColor()));
            addAttribute("shadowColor", JCSwingTypeConverter.fromColor(b.getShadowColor()));
            endElement("etched-border");
        } else if (border instanceof LineBorder) {
            LineBorder b = (LineBorder) border;
            startElement("line-border");
            addAttribute("color", JCSwingTypeConverter.fromColor(b.getLineColor()));
            addAttribute("thickness", String.valueOf(b.getThickness()));
            addAttribute("roundedCorners", String.valueOf(b.getRoundedCorners()));
            endElement("line-border");
        }
    }

    /**
     * Ends a start tag that is still taking attributes. Calling it twice writes one ">".
     */
    protected void closeTag() throws JCIOException {
        if (tagOpen) {
            write(">");
            tagOpen = false;
        }
    }

    /**
     * Two spaces per level. For example, depth 3 gives six spaces.
     */
    protected static String indent(int depth) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < depth; i++) {
            sb.append("  ");
        }
        return sb.toString();
    }
}
