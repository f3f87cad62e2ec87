/*
 * Builds a splash tool screen with text fields, a combo box and a button, then drives it the way a
 * user would: it fills the fields, picks the second combo entry and clicks the button. It checks
 * that the callback receives the two field texts and the selected item, in that order. A recursive
 * walk over the component tree finds the widgets, so the test relies on the input field coming
 * before the output field in that walk.
 */
package org.jpedal.examples.splash;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class SplashToolBuilderTest {

    @Test
    void actionButtonPassesTheFieldsAndTheSelectedItem() {
        // The callback writes into this array from inside the lambda; an array is used because a
        // lambda can only capture effectively final locals.
        final String[] received = new String[3];
        final Container screen = new SplashToolBuilder(new JPedalSplash(null))
                .setTitleText("Convert PDF to Image")
                .setEnableOutput(true)
                .setComboItems(Arrays.asList("png", "jpg"))
                .setButtonText("Convert")
                .setButtonCallback((input, output, comboValue) -> {
                    received[0] = input;
                    received[1] = output;
                    received[2] = comboValue;
                })
                .build();

        final List<Component> parts = new ArrayList<>();
        collect(screen, parts);
        final List<JTextField> fields = new ArrayList<>();
        for (final Component part : parts) {
            if (part instanceof JTextField) {
                fields.add((JTextField) part);
            } else if (part instanceof JComboBox) {
                ((JComboBox<?>) part).setSelectedIndex(1);
            }
        }
        // The first two text fields met in the walk are taken as the input and the output field.
        fields.get(0).setText("/in/file.pdf");
        fields.get(1).setText("/out");
        for (final Component part : parts) {
            if (part instanceof JButton && "Convert".equals(((JButton) part).getText())) {
                ((JButton) part).doClick();
            }
        }

        assertArrayEquals(new String[]{"/in/file.pdf", "/out", "jpg"}, received);
    }

    /**
     * Adds every descendant depth-first, each parent before its children, so the list follows the
     * order that getComponents gives at each level.
     */
    private static void collect(final Container container, final List<Component> parts) {
        for (final Component child : container.getComponents()) {
            parts.add(child);
            if (child instanceof Container) {
                collect((Container) child, parts);
            }
        }
    }
}
