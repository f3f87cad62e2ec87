/*
 * Collects the settings of one splash tool screen through chained setters, then turns them into a
 * panel in a single build call. build reads every setting once, copying the combo items into the
 * combo box at that moment, so later setter calls do not change a panel that has already been
 * built. The form is a GridBagLayout with three columns (label, field, Browse) and four rows:
 * input, optional output folder, combo, and a filler row. The action button reads the fields only
 * when it is clicked, and Back returns to the splash home screen.
 */
package org.jpedal.examples.splash;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileFilter;

/**
 * Builds one tool screen of the splash: a title, an input row, an optional output folder row, a
 * combo box of choices, the action button and a Back button to the home screen.
 */
class SplashToolBuilder {

    /** Called by the action button with the input path, the output path and the selected item. */
    interface ButtonCallback {
        /**
         * output is "" when the output row is disabled, because the field exists but is never
         * shown. comboValue is null when the combo has no items.
         */
        void onClick(String input, String output, String comboValue);
    }

    /**
     * Used only by the Back button, which calls setupHome on it.
     */
    private final JPedalSplash splash;

    private String titleText = "";
    private String inputTitleText = "Input";
    private FileFilter inputFilter;
    /** A JFileChooser selection mode; files and folders when not set. */
    private int inputType = JFileChooser.FILES_AND_DIRECTORIES;
    /**
     * When false, row 1 stays empty and GridBagLayout gives it no height, so the combo sits
     * directly under the input row.
     */
    private boolean enableOutput;
    private String comboTitleText = "";
    /**
     * Must not be null, since build calls toArray on it.
     */
    private List<String> comboItems = new ArrayList<>();
    /**
     * When true, the combo spans the field and Browse columns instead of the field column alone.
     */
    private boolean fullSizeCombo;
    private String buttonText = "";
    /**
     * Must be set before the action button is clicked, because the listener calls it without a
     * null check.
     */
    private ButtonCallback buttonCallback;

    SplashToolBuilder(final JPedalSplash splash) {
        this.splash = splash;
    }

    SplashToolBuilder setTitleText(final String titleText) {
        this.titleText = titleText;
        return this;
    }

    SplashToolBuilder setInputTitleText(final String inputTitleText) {
        this.inputTitleText = inputTitleText;
        return this;
    }

    SplashToolBuilder setInputFilter(final FileFilter inputFilter) {
        this.inputFilter = inputFilter;
        return this;
    }

    SplashToolBuilder setInputType(final int inputType) {
        this.inputType = inputType;
        return this;
    }

    SplashToolBuilder setEnableOutput(final boolean enableOutput) {
        this.enableOutput = enableOutput;
        return this;
    }

    SplashToolBuilder setComboTitleText(final String comboTitleText) {
        this.comboTitleText = comboTitleText;
        return this;
    }

    SplashToolBuilder setComboItems(final List<String> comboItems) {
        this.comboItems = comboItems;
        return this;
    }

    SplashToolBuilder setFullSizeCombo(final boolean fullSizeCombo) {
        this.fullSizeCombo = fullSizeCombo;
        return this;
    }

    SplashToolBuilder setButtonText(final String buttonText) {
        this.buttonText = buttonText;
        return this;
    }

    SplashToolBuilder setButtonCallback(final ButtonCallback buttonCallback) {
        this.buttonCallback = buttonCallback;
        return this;
    }

    /**
     * One GridBagConstraints is reused for every cell, so each row resets gridx, gridwidth and
     * weightx before adding. weighty stays 0 until the filler row, which is added last.
     */
    JComponent build() {
        final JPanel form = new JPanel(new GridBagLayout());
        final GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(5, 5, 5, 5);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.NORTHWEST;

        final JTextField input = new JTextField();
        addPathRow(form, c, 0, inputTitleText, input, inputFilter, inputType);

        final JTextField output = new JTextField();
        if (enableOutput) {
            addPathRow(form, c, 1, "Output Folder", output, null, JFileChooser.DIRECTORIES_ONLY);
        }

        final JComboBox<String> combo = new JComboBox<>(comboItems.toArray(new String[0]));
        c.gridy = 2;
        c.gridx = 0;
        c.gridwidth = 1;
        c.weightx = 0;
        form.add(JPedalSplash.getStyledLabel(new JLabel(comboTitleText)), c);
        c.gridx = 1;
        // A width of 2 lines the combo's right edge up with the Browse buttons above it.
        c.gridwidth = fullSizeCombo ? 2 : 1;
        c.weightx = 1;
        form.add(combo, c);

        // An empty last row takes the spare height, keeping the rows at the top.
        c.gridy = 3;
        c.weighty = 1;
        form.add(new JPanel(), c);

        final JButton actionButton = new JButton(buttonText);
        // The texts and the selection are read at click time, so edits made after build are passed
        // on.
        actionButton.addActionListener(e -> buttonCallback.onClick(input.getText(), output.getText(), (String) combo.getSelectedItem()));
        final JButton backButton = new JButton("Back");
        backButton.addActionListener(e -> splash.setupHome());

        final JPanel buttons = new JPanel(new BorderLayout());
        buttons.add(backButton, BorderLayout.WEST);
        buttons.add(actionButton, BorderLayout.EAST);

        final JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(new EmptyBorder(10, 10, 10, 10));
        // setSize gives a size before any layout pass, and setPreferredSize keeps it when a parent
        // lays the panel out.
        panel.setSize(JPedalSplash.PANEL_SIZE);
        panel.setPreferredSize(JPedalSplash.PANEL_SIZE);
        panel.add(JPedalSplash.getStyledLabel(new JLabel(String.format("<html><h1>%s</h1></html>", titleText))), BorderLayout.NORTH);
        panel.add(form, BorderLayout.CENTER);
        panel.add(buttons, BorderLayout.SOUTH);
        return panel;
    }

    /**
     * Adds a labelled path field with a Browse button that fills it from a file chooser.
     */
    private static void addPathRow(final JPanel form, final GridBagConstraints c, final int row, final String title,
                                   final JTextField field, final FileFilter filter, final int selectionMode) {
        final JButton browse = new JButton("Browse");
        // Each click makes a new chooser, so no folder or filter is carried over from an earlier
        // browse.
        browse.addActionListener(e -> {
            final JFileChooser chooser = new JFileChooser();
            chooser.setFileSelectionMode(selectionMode);
            if (filter != null) {
                chooser.setFileFilter(filter);
            }
            // Cancelling the dialog leaves the field's current text unchanged.
            if (chooser.showOpenDialog(form) == JFileChooser.APPROVE_OPTION) {
                field.setText(chooser.getSelectedFile().getAbsolutePath());
            }
        });
        // weighty is left as the caller set it, which is 0 here because build adds the filler row
        // only after both path rows.
        c.gridy = row;
        c.gridwidth = 1;
        c.gridx = 0;
        c.weightx = 0;
        form.add(JPedalSplash.getStyledLabel(new JLabel(title)), c);
        c.gridx = 1;
        c.weightx = 1;
        form.add(field, c);
        c.gridx = 2;
        c.weightx = 0;
        form.add(browse, c);
    }
}
