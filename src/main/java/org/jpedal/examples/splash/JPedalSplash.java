/*
 * Builds a fixed-size launcher panel that swaps its whole content between a grid of tool buttons
 * and single-tool screens. Two buttons dispose the parent frame and hand over to JPedal.doAction
 * for viewing or inspecting. The other buttons call a setup method that clears the panel and adds
 * either a SplashToolBuilder form or a hand-built about page. Each form's callback receives the
 * chosen input, output and combo value and runs the matching action. Screens are exchanged by
 * removeAll, then add, revalidate and repaint, and results or failures reach the user through
 * option-pane dialogs, with failures also logged.
 */
package org.jpedal.examples.splash;

import com.fenrevia.image.utility.SupportedFormats;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import org.jpedal.examples.JPedal;
import org.jpedal.examples.PdfUtilities;
import org.jpedal.examples.text.ExtractStructuredText;
import org.jpedal.examples.text.ExtractTextInRectangle;
import org.jpedal.examples.text.configuration.ExtractStructuredTextProperties;
import org.jpedal.examples.text.configuration.OutputModes;
import org.jpedal.examples.viewer.utils.FileFilterer;
import org.jpedal.examples.viewer.utils.PrintStatus;
import org.jpedal.utils.LogWriter;

/** Builds JPedal 'splash' panel */
public class JPedalSplash extends JPanel {

    /**
     * Bold font that getStyledLabel applies to every styled label, including the button titles and
     * the about text.
     */
    static final Font FONT = new Font("SansSerif", Font.BOLD, 13);
    static final Font MONO_FONT = new Font("Monospaced", Font.PLAIN, 12);

    private static final Color BUTTON_COLOR = new Color(230, 230, 230);
    /**
     * One size shared by this panel, the home scroll pane and the about host panel, so each screen
     * fills the whole panel.
     */
    static final Dimension PANEL_SIZE = new Dimension(700, 450);

    /**
     * Owner of every dialog shown here; it is disposed when control passes to the viewer or the
     * inspector.
     */
    private final JFrame parentFrame;

    public JPedalSplash(final JFrame parentFrame) {
        this.parentFrame = parentFrame;

        // The size is used straight away because the layout is null, and the preferred size is
        // what the enclosing frame's layout reads.
        setSize(PANEL_SIZE);
        setPreferredSize(PANEL_SIZE);
        // With no layout manager, children are not resized here, so each screen's top component
        // must carry its own size and sits at the default location 0,0.
        this.setLayout(null);
        setupHome();
    }

    void setupHome() {
        // Clears whatever screen was shown before, so only one screen is a child at a time; every
        // setup method starts this way.
        this.removeAll();

        final JPanel container = new JPanel();
        // Zero rows lets the grid add rows as needed: the eight buttons below fill four rows of
        // two.
        container.setLayout(new GridLayout(0, 2, 10, 10));
        container.setBorder(new EmptyBorder(10, 10, 10, 1));

        // The list order is the grid order, filled left to right and then row by row.
        Arrays.asList(makeHelpWindowButton("Launch Viewer", "The JPedal PDF Viewer.", event -> {
                    // The splash frame is closed before the action starts, so the viewer or
                    // inspector does not open with the launcher still showing.
                    parentFrame.dispose();
                    JPedal.doAction(JPedal.Action.VIEW);
                }),
                makeHelpWindowButton("Launch Inspector", "PDF Inspector and Debugger.", event -> {
                    parentFrame.dispose();
                    JPedal.doAction(JPedal.Action.INSPECT);
                }),
                makeHelpWindowButton("PDF to Image", "Convert PDFs to images.", e -> setupConversion()),
                makeHelpWindowButton("Print PDF", "Send a PDF to a printer.", e -> setupPrint()),
                makeHelpWindowButton("Extract Text", "Extract structured and unstructured text from a PDF.", e -> setupTextExtraction()),
                makeHelpWindowButton("Extract Images", "Extract images from a PDF.", e -> setupImageExtraction()),
                makeHelpWindowButton("Extract Metadata", "Extract various metadata from a PDF.", e -> setupExtractMetadata()),
                makeHelpWindowButton("About", "Information about this software.", e -> setupAbout())
        ).forEach(container::add);


        // The horizontal bar is disabled so the two-column grid must fit the width, while the
        // vertical bar is always shown.
        final JScrollPane scrollPane = new JScrollPane(container, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setSize(PANEL_SIZE);
        scrollPane.setPreferredSize(PANEL_SIZE);
        // Scrolls 16 pixels per wheel notch or arrow click instead of the default step.
        scrollPane.getVerticalScrollBar().setUnitIncrement(16);
        add(scrollPane);

        // Needed after removeAll and add, because Swing does not lay out or redraw a changed
        // hierarchy by itself.
        revalidate();
        repaint();
    }

    private void setupConversion() {
        this.removeAll();

        add(new SplashToolBuilder(this)
                .setTitleText("Convert PDF to Image")
                .setInputFilter(new FileFilterer(new String[]{"pdf"}, "PDF Files (*.pdf)"))
                .setEnableOutput(true)
                .setComboTitleText("Image Format")
                .setComboItems(Arrays.stream(SupportedFormats.getSupportedImageEncoders()).map(item -> item[0]).collect(Collectors.toList()))
                .setButtonText("Convert")
                .setButtonCallback((input, output, comboValue) -> {
                    try {
                        // The combo value is the encoder name taken from the first element of each
                        // supported-encoder entry.
                        JPedal.doAction(JPedal.Action.CONVERT, input, output, comboValue);
                        JOptionPane.showMessageDialog(parentFrame, "Conversion completed");
                    } catch (final Exception ex) {
                        LogWriter.writeLog("[EXCEPTION] " + ex.getMessage());
                        JOptionPane.showMessageDialog(parentFrame, "Conversion threw exception:\n " + ex.getMessage());
                    }
                })
                .build());

        revalidate();
        repaint();
    }

    private void setupPrint() {
        this.removeAll();

        add(new SplashToolBuilder(this)
                .setTitleText("Print PDF")
                .setInputTitleText("Input File")
                .setInputFilter(new FileFilterer(new String[]{"pdf"}, "PDF Files (*.pdf)"))
                .setInputType(JFileChooser.FILES_ONLY)
                .setComboTitleText("Printer")
                .setComboItems(Arrays.stream(PrintStatus.getAvailablePrinters(null)).collect(Collectors.toList()))
                .setFullSizeCombo(true)
                .setButtonText("Print")
                .setButtonCallback((input, output, comboValue) -> {
                    // Dialog body: a centred "Printing..." label above an indeterminate progress
                    // bar, since no progress count is available.
                    final Box container = Box.createVerticalBox();
                    container.setSize(300, 100);

                    container.add(centreAlign(new JLabel("Printing...")));

                    final JProgressBar progress = new JProgressBar();
                    progress.setIndeterminate(true);
                    container.add(progress);


                    // A plain message dialog shows no icon; the option
                    // pane still adds its default OK button.
                    final JDialog printDialog = (new JOptionPane(container, JOptionPane.PLAIN_MESSAGE)).createDialog(parentFrame, "Printing");
                    // Made non-modal so setVisible returns at once and the print thread below can
                    // start; a modal dialog would block here until closed.
                    printDialog.setModal(false);
                    printDialog.setVisible(true);

                    // Printing runs off the calling thread so the dialog and its progress bar stay
                    // responsive while the job is sent.
                    final Thread printThread = new Thread(() -> {
                        try {
                            JPedal.doAction(JPedal.Action.PRINT, input, comboValue);
                        } catch (final Exception ex) {
                            LogWriter.writeLog("[EXCEPTION] " + ex.getMessage());
                            // The error dialog is queued onto the Swing event thread because Swing
                            // components must not be shown from this worker thread.
                            SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(parentFrame, "Failed to print, exception:\n " + ex.getMessage()));
                        } finally {
                            // Runs whether printing succeeded or threw, so the "Printing" dialog
                            // is always closed at the end.
                            SwingUtilities.invokeLater(printDialog::dispose);
                        }
                    });
                    printThread.start();
                }).build());

        revalidate();
        repaint();
    }

    private void setupTextExtraction() {
        this.removeAll();

        add(new SplashToolBuilder(this)
                .setTitleText("Extract Text from a PDF")
                .setInputFilter(new FileFilterer(new String[]{"pdf"}, "PDF Files (*.pdf)"))
                .setEnableOutput(true)
                .setComboTitleText("Image Format")
                .setComboItems(Arrays.asList("Unstructured Text (Plain Text)", "Unstructured Text (XML)",
                        "Structured Text (HTML)", "Structured Text (XML)"))
                .setButtonText("Extract")
                .setButtonCallback((input, output, comboValue) -> {
                    try {
                        // A null combo value makes a string switch throw NullPointerException,
                        // which the catch below reports like any other failure.
                        switch (comboValue) {
                            case "Unstructured Text (Plain Text)":
                                // A slash is appended to the chosen directory, so an output of
                                // "/tmp/out" becomes "/tmp/out/" before files are written.
                                ExtractTextInRectangle.writeAllTextToDir(input, null, output + '/', -1, ExtractTextInRectangle.OUTPUT_FORMAT.TXT, false);
                                break;
                            case "Unstructured Text (XML)":
                                ExtractTextInRectangle.writeAllTextToDir(input, null, output + '/', -1, ExtractTextInRectangle.OUTPUT_FORMAT.XML, false);
                                break;
                            case "Structured Text (HTML)":
                            // Both structured choices share one block; only the output mode set on
                            // the properties differs.
                            case "Structured Text (XML)": {
                                final ExtractStructuredTextProperties properties = new ExtractStructuredTextProperties();
                                // For example, "Structured Text (HTML)" selects OutputModes.HTML
                                // and "Structured Text (XML)" selects OutputModes.XML.
                                properties.setFileOutputMode("Structured Text (HTML)".equals(comboValue) ? OutputModes.HTML : OutputModes.XML);
                                ExtractStructuredText.writeAllStructuredTextOutlinesToDir(input, null, output + '/', null, properties);
                                break;
                            }
                        }
                        // Reached only when the selected branch returned without throwing.
                        JOptionPane.showMessageDialog(parentFrame, "Extraction completed");
                    } catch (final Exception ex) {
                        LogWriter.writeLog("[EXCEPTION] " + ex.getMessage());
                        JOptionPane.showMessageDialog(parentFrame, "Conversion threw exception:\n " + ex.getMessage());
                    }
                })
                .build());

        revalidate();
        repaint();
    }

    private void setupImageExtraction() {
        this.removeAll();

        add(new SplashToolBuilder(this)
                .setTitleText("Extract Images From PDF")
                .setInputFilter(new FileFilterer(new String[]{"pdf"}, "PDF Files (*.pdf)"))
                .setEnableOutput(true)
                .setComboTitleText("Image Format")
                .setComboItems(Arrays.stream(SupportedFormats.getSupportedImageEncoders()).map(item -> item[0]).collect(Collectors.toList()))
                .setButtonText("Extract")
                .setButtonCallback((input, output, comboValue) -> {
                    try {
                        JPedal.doAction(JPedal.Action.EXTRACTIMAGES, input, output, comboValue);
                        JOptionPane.showMessageDialog(parentFrame, "Extraction completed");
                    } catch (final Exception ex) {
                        LogWriter.writeLog("[EXCEPTION] " + ex.getMessage());
                        JOptionPane.showMessageDialog(parentFrame, "Extraction threw exception:\n " + ex.getMessage());
                    }
                })
                .build());

        revalidate();
        repaint();
    }

    private void setupExtractMetadata() {
        this.removeAll();

        add(new SplashToolBuilder(this)
                .setTitleText("Extract PDF Metadata")
                .setInputTitleText("Input File")
                .setInputFilter(new FileFilterer(new String[]{"pdf"}, "PDF Files (*.pdf)"))
                .setInputType(JFileChooser.FILES_ONLY)
                .setComboTitleText("Metadata Type")
                .setComboItems(Arrays.asList("Fields", "XML", "Page Sizes", "Outline", "Fonts", "XObjects", "Page Count"))
                .setButtonText("Extract")
                .setButtonCallback((input, output, comboValue) -> {
                    // Created before the try so that the finally block can close the file on every
                    // path, including a failed open.
                    final PdfUtilities utilities = new PdfUtilities(input);

                    try {
                        // Must run before any of the queries below, which all read from the opened
                        // document.
                        utilities.openPDFFile();
                        final String text;
                        switch (comboValue) {
                            case "Fields":
                                text = JPedal.getMetadataFields(utilities).toString();
                                break;
                            case "XML":
                                text = utilities.getDocumentPropertyFieldsInXML();
                                break;
                            case "Page Sizes":
                                text = Arrays.toString(JPedal.getPageSizes(utilities));
                                break;
                            case "Outline":
                                // A null outline is turned into a NullPointerException, which the
                                // catch shows as an extraction error instead of printing "null".
                                text = Arrays.toString(Objects.requireNonNull(JPedal.getOutline(input)));
                                break;
                            case "Fonts":
                                text = JPedal.getFonts(utilities).toString();
                                break;
                            case "XObjects":
                                text = JPedal.getXObjects(utilities).toString();
                                break;
                            case "Page Count":
                                text = String.format("Page count: %s", utilities.getPageCount());
                                break;
                            // Never reached from the fixed combo list; it keeps text definitely
                            // assigned for the compiler.
                            default:
                                text = "";
                                break;
                        }
                        // No size is given to the text area, so the scroll pane's 400 by 300
                        // preferred size sets the visible area and long lines wrap.
                        final JScrollPane textScroll = new JScrollPane(makeSelectableText(text, null, true), ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
                        textScroll.setPreferredSize(new Dimension(400, 300));
                        final Dialog metadataDialog = (new JOptionPane(textScroll, JOptionPane.PLAIN_MESSAGE)).createDialog(parentFrame, "Metadata");
                        // Non-modal, so the callback returns right away and the dialog can stay
                        // open while the finally block closes the PDF.
                        metadataDialog.setModal(false);
                        metadataDialog.setVisible(true);
                    } catch (final Exception ex) {
                        LogWriter.writeLog("[EXCEPTION] " + ex.getMessage());
                        JOptionPane.showMessageDialog(parentFrame, "Extraction threw exception:\n " + ex.getMessage());
                    } finally {
                        // Closes the document after success, failure or an exception from
                        // openPDFFile itself.
                        utilities.closePDFfile();
                    }
                })
                .build());

        revalidate();
        repaint();
    }

    private void setupAbout() {
        this.removeAll();

        final Box panel = Box.createVerticalBox();
        panel.setBorder(new EmptyBorder(10, 10, 10, 10));
        // Only the width is fixed; the vertical box and the scroll pane work out the height from
        // the labels added below.
        panel.setSize(PANEL_SIZE.width, 0);
        panel.add(leftAlign(getStyledLabel(new JLabel(String.format("<html><h1>JPedal - %s</h1></html", JPedal.getVersion())))));


        // HTML labels collapse whitespace, so each tab becomes four non-breaking spaces, and the
        // text is split so every line gets its own label; the double newline yields an empty line
        // that acts as a gap.
        Arrays.asList(("Features:\n" +
                "\tPDF Viewer\n" +
                "\tPDF Inspector\n" +
                "\tConvert Pages to Images\n" +
                "\tExtract Text\n" +
                "\tExtract Embedded Images\n" +
                "\tExtract Metadata\n" +
                "\tPrint PDF\n\n" +
                "Homepage: https://www.pdf-vendor.example/jpedal\n" +
                "Javadoc: https://files.pdf-vendor.example/maven/site/jpedal/apidocs/")
                .replaceAll("\t", "&nbsp;&nbsp;&nbsp;&nbsp;")
                .split("\n")).stream().map(part -> {
            final JLabel label = new JLabel();
            // A line containing a web address becomes a clickable label, and a TextLink listener
            // handles its hover and click.
            if (part.contains("https://")) {
                label.setText(String.format("<html>&nbsp;%s</html>", part));

                // The target runs from the scheme to the end of the line, so any caption before
                // it, such as "Homepage: ", is dropped.
                final String http = part.substring(part.indexOf("https://"));
                label.addMouseListener(new TextLink(panel, label, http));
            } else {
                label.setText(String.format("<html>%s</html>", part));

            }

            return leftAlign(getStyledLabel(label));
        }).forEach(panel::add);

        // An empty HTML label used only as vertical space before the next heading.
        panel.add(getStyledLabel(new JLabel("<html></html>")));
        panel.add(leftAlign(getStyledLabel(new JLabel("<html><h2>Available commandline arguments:</h2></html>"))));
        // One line per Action value, each indented four spaces, shown in a read-only monospaced
        // area so the usage can be selected and copied.
        panel.add(makeSelectableText(Arrays.stream(JPedal.Action.values())
                .map(action -> String.format("    %s", action.exampleUsage()))
                .collect(Collectors.joining("\n"))
                , new Dimension(PANEL_SIZE.width - 100, 180), true));

        final JScrollPane scrolledComponent = new JScrollPane(panel, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrolledComponent.setSize(PANEL_SIZE);
        scrolledComponent.getVerticalScrollBar().setUnitIncrement(16);
        // A component has one parent, so adding scrolledComponent to hostPanel below takes it out
        // of this panel again; hostPanel remains the only direct child.
        this.add(scrolledComponent);

        final JButton backButton = new JButton();
        // Returns to the button grid by rebuilding it from scratch.
        backButton.addActionListener(e -> setupHome());
        backButton.setText("Back");

        // BorderLayout gives the scroll pane all the space not taken by the back button along the
        // bottom.
        final JPanel hostPanel = new JPanel(new BorderLayout());
        hostPanel.setSize(PANEL_SIZE);
        hostPanel.setPreferredSize(PANEL_SIZE);
        hostPanel.add(scrolledComponent, BorderLayout.CENTER);
        hostPanel.add(leftAlign(backButton), BorderLayout.SOUTH);

        add(hostPanel);

        revalidate();
        repaint();
    }

    /**
     * Builds a large grey button whose face is a vertical box with an HTML heading above a
     * description paragraph; clicking it runs clickAction.
     */
    private static JButton makeHelpWindowButton(final String title, final String description, final ActionListener clickAction) {
        final JButton button = new JButton();
        button.setBackground(BUTTON_COLOR);
        button.setPreferredSize(new Dimension(300, 125));

        final Box box = Box.createVerticalBox();
        // JComponent clamps alignment to the range 0 to 1, so -1 is stored as 0, which is top
        // alignment.
        box.setAlignmentY(-1f);
        box.add(getStyledLabel(new JLabel(String.format("<html><h1>%s</h1></html>", title))));
        box.add(getStyledLabel(new JLabel(String.format("<html><p>%s</p></html>", description))));
        // On the first child added, AbstractButton installs an OverlayLayout, which places the box
        // over the button face.
        button.add(box);
        button.addActionListener(clickAction);
        return button;
    }

    /**
     * Read-only text area in the monospaced font; a null size leaves sizing to the enclosing
     * layout or scroll pane.
     */
    private static JTextArea makeSelectableText(final String text, final Dimension size, final boolean wrap) {
        final JTextArea selectable = new JTextArea(text);
        selectable.setEditable(false);
        if (size != null) {
            selectable.setSize(size);
            selectable.setPreferredSize(size);
        }
        // Shows the text cursor so users can see the text is selectable even though it cannot be
        // edited.
        selectable.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
        selectable.setLineWrap(wrap);
        selectable.setFont(MONO_FONT);
        return selectable;
    }

    /**
     * Glue after the component takes the spare width in the horizontal box, pushing the component
     * to the left edge.
     */
    private static JComponent leftAlign(final JComponent component) {
        final Box container = Box.createHorizontalBox();
        container.add(component);
        container.add(Box.createHorizontalGlue());
        return container;
    }

    /**
     * Equal glue on both sides splits the spare width, keeping the component centred.
     */
    private static JComponent centreAlign(final JComponent component) {
        final Box container = Box.createHorizontalBox();
        container.add(Box.createHorizontalGlue());
        container.add(component);
        container.add(Box.createHorizontalGlue());
        return container;
    }

    /**
     * Changes the given label in place and returns the same label so calls can be nested.
     */
    static JLabel getStyledLabel(final JLabel label) {
        label.setFont(FONT);
        return label;
    }

    /**
     * Mouse listener that makes one about-page label behave like a link: underline and hand cursor
     * on hover, opening the stored address in the system browser on click.
     */
    private static class TextLink extends MouseAdapter {

        final JComponent parent;
        final JLabel label;
        final String http;

        TextLink(final JComponent parent, final JLabel label, final String http) {
            this.parent = parent;
            this.label = label;
            this.http = http;
        }

        @Override
        public void mouseEntered(final MouseEvent e) {
            // The cursor is set on the whole panel, not just the label, and is reset to the
            // default on exit.
            parent.setCursor(new Cursor(Cursor.HAND_CURSOR));
            String labelStr = label.getText();

            labelStr = labelStr.replaceAll("https://", "<u>https://");
            labelStr = labelStr.replaceAll("</html>", "</u></html>");
            label.setText(labelStr);
        }

        @Override
        public void mouseExited(final MouseEvent e) {
            parent.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            String labelStr = label.getText();

            // Removes every underline tag, restoring the text set before the mouse entered.
            labelStr = labelStr.replaceAll("<u>", "");
            labelStr = labelStr.replaceAll("</u>", "");
            label.setText(labelStr);
        }

        @Override
        public void mouseClicked(final MouseEvent e) {
            try {
                // Exceptions from an address the browser cannot open, or from a malformed address,
                // are printed to standard output rather than shown in a dialog.
                Desktop.getDesktop().browse(new URI(http));
            } catch (final IOException | URISyntaxException e1) {
                System.out.println("Exception: " + e1.getMessage());
            }
        }
    }
}
