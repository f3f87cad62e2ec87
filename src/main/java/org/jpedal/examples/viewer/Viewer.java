package org.jpedal.examples.viewer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.jpedal.examples.PdfUtilities;
import org.jpedal.examples.viewer.utils.FileFilterer;
import org.jpedal.exception.PdfException;
import org.jpedal.utils.LogWriter;

/**
 * A window that shows one page of a PDF at a time, with an optional inspector panel beside it.
 */
public final class Viewer {

    /** Renders at screen resolution (96 dpi) rather than PDF units (72 per inch). */
    private static final float SCALE = 96f / 72f;

    final JPanel panel = new JPanel(new BorderLayout());
    final JButton open = new JButton("Open");
    final JButton previous = new JButton("<");
    final JButton next = new JButton(">");
    final JLabel pageLabel = new JLabel();
    final JLabel pageView = new JLabel("", JLabel.CENTER);

    /** The inspector's text, or null in a plain viewer. */
    final JTextArea inspector;

    PDDocument document;
    int page;
    /** Reads the inspector's details of the open file; null in a plain viewer or with no file. */
    private PdfUtilities utilities;

    Viewer(final boolean inspect) {
        final JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.add(open);
        toolBar.add(previous);
        toolBar.add(next);
        toolBar.addSeparator();
        toolBar.add(pageLabel);
        panel.add(toolBar, BorderLayout.NORTH);
        panel.add(new JScrollPane(pageView), BorderLayout.CENTER);
        inspector = inspect ? new JTextArea() : null;
        if (inspect) {
            inspector.setEditable(false);
            inspector.setFont(new Font("Monospaced", Font.PLAIN, 12));
            final JScrollPane side = new JScrollPane(inspector);
            side.setPreferredSize(new Dimension(340, 0));
            panel.add(side, BorderLayout.EAST);
        }

        open.addActionListener(e -> choose());
        previous.addActionListener(e -> showPage(page - 1));
        next.addActionListener(e -> showPage(page + 1));
        showPage(0);
    }

    /**
     * Opens the viewer on file.pdf (the first argument, if any) at the page of the system property
     * org.jpedal.page; the page argument itself is read by the caller into that property.
     *
     * @param args file.pdf [pageNumber], or nothing for an empty viewer
     */
    public static void main(final String[] args) {
        start(args, false);
    }

    /**
     * As {@link #main(String[])}, with an inspector panel beside the page.
     *
     * @param args file.pdf [pageNumber], or nothing for an empty viewer
     */
    public static void debug(final String[] args) {
        start(args, true);
    }

    private static void start(final String[] args, final boolean inspect) {
        if (GraphicsEnvironment.isHeadless()) {
            LogWriter.writeLog("The viewer needs a display.");
            return;
        }
        SwingUtilities.invokeLater(() -> {
            final Viewer viewer = new Viewer(inspect);
            final JFrame frame = new JFrame("Viewer");
            // Whoever calls main or debug hands the program over to the viewer: the command line,
            // or the help window, which disposes itself first.
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.setContentPane(viewer.panel);
            frame.setSize(inspect ? 1240 : 1000, 800);
            frame.setLocationRelativeTo(null);
            frame.setVisible(true);
            // Opened once the window is up, so that a failure message has a parent.
            viewer.start(args);
        });
    }

    /**
     * Opens the file of the arguments, if any, at the page given by org.jpedal.page.
     */
    void start(final String[] args) {
        if (args.length > 0) {
            int startPage;
            try {
                startPage = Integer.parseInt(System.getProperty("org.jpedal.page"));
            } catch (final NumberFormatException e) {
                startPage = 1;
            }
            open(new File(args[0]), startPage);
        }
    }

    private void choose() {
        final JFileChooser chooser = new JFileChooser();
        chooser.setFileFilter(new FileFilterer(new String[]{"pdf"}, "PDF Files (*.pdf)"));
        if (chooser.showOpenDialog(panel) == JFileChooser.APPROVE_OPTION) {
            open(chooser.getSelectedFile(), 1);
        }
    }

    /**
     * Shows the file at the given page, or at page 1 when there is no such page. A file that
     * can't be opened leaves the viewer as it was.
     */
    void open(final File file, final int startPage) {
        final PDDocument opened;
        try {
            opened = Loader.loadPDF(file);
        } catch (final IOException e) {
            fail("Cannot open " + file + ": " + e.getMessage());
            return;
        }
        PdfUtilities read = null;
        if (inspector != null) {
            read = new PdfUtilities(file.getPath());
            try {
                read.openPDFFile();
            } catch (final PdfException e) {
                closeQuietly(opened);
                fail(e.getMessage());
                return;
            }
        }
        if (document != null) {
            closeQuietly(document);
        }
        if (utilities != null) {
            utilities.closePDFfile();
        }
        document = opened;
        utilities = read;
        final Window window = SwingUtilities.getWindowAncestor(panel);
        if (window instanceof JFrame) {
            ((JFrame) window).setTitle(file.getName());
        }
        final int count = document.getNumberOfPages();
        // A file without pages has none to show, as when no file is open.
        showPage(startPage >= 1 && startPage <= count ? startPage : Math.min(1, count));
    }

    private static void closeQuietly(final PDDocument doc) {
        try {
            doc.close();
        } catch (final IOException e) {
            LogWriter.writeLog(e);
        }
    }

    /**
     * Shows the given page (from 1), or no page for 0.
     */
    private void showPage(final int number) {
        final int count = document == null ? 0 : document.getNumberOfPages();
        page = number;
        pageView.setIcon(null);
        if (number > 0) {
            try {
                pageView.setIcon(new ImageIcon(new PDFRenderer(document).renderImage(number - 1, SCALE)));
            } catch (final IOException e) {
                fail("Cannot show page " + number + ": " + e.getMessage());
            }
        }
        pageLabel.setText(page + " / " + count);
        previous.setEnabled(page > 1);
        next.setEnabled(page < count);
        if (inspector != null) {
            inspector.setText(number > 0 ? describe(number) : "");
            inspector.setCaretPosition(0);
        }
    }

    /**
     * The inspector's text for a page: its boxes and rotation, fonts and XObjects.
     */
    private String describe(final int number) {
        final float[] media = utilities.getPageDimensions(number, PdfUtilities.PageUnits.Pixels, PdfUtilities.PageSizeType.MediaBox);
        final float[] crop = utilities.getPageDimensions(number, PdfUtilities.PageUnits.Pixels, PdfUtilities.PageSizeType.CropBox);
        return "Page " + number + "\n\n"
                + "MediaBox (x y width height)\n" + box(media) + "\n"
                + "CropBox (x y width height)\n" + box(crop) + "\n"
                + "Rotation " + (int) media[4] + "\n\n"
                + "Fonts (name font type embedding)\n" + orNone(utilities.getFontDataForPage(number)) + "\n"
                + "XObjects (name width height)\n" + orNone(utilities.getXObjectsForPage(number));
    }

    private static String box(final float[] dimensions) {
        return String.format(Locale.ROOT, "%.1f %.1f %.1f %.1f", dimensions[0], dimensions[1], dimensions[2], dimensions[3]);
    }

    private static String orNone(final String lines) {
        return lines.isEmpty() ? "(none)\n" : lines;
    }

    private void fail(final String message) {
        if (GraphicsEnvironment.isHeadless()) {
            LogWriter.writeLog(message);
        } else {
            JOptionPane.showMessageDialog(panel, message, "Viewer", JOptionPane.ERROR_MESSAGE);
        }
    }
}
