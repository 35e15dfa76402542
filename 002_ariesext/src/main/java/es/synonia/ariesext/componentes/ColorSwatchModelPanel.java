/*
 * Builds a color palette once, in a static block, and serves it to an EchoPointNG swatch picker as
 * an array, plus the backing list for other callers.
 */
package es.synonia.ariesext.componentes;

import echopointng.model.ColorSwatchModel;
import echopointng.util.ColorKit;

import java.util.ArrayList;
import java.util.List;

import nextapp.echo2.app.Color;

public class ColorSwatchModelPanel implements ColorSwatchModel {
    private static Color[] COLORES;
    private static List<Color> ltColores = new ArrayList<Color>();

    static {
        // Each channel takes six values (0, 3, 6, 9, 12, 15), so 6×6×6 = 216 colors, with red
        // running from brightest down.
        for (int red = 0xf; red >= 0x0; red-=0x3) {
            for (int green = 0x0; green <= 0xf ; green+=0x3) {
                for (int blue = 0x0; blue <= 0xf; blue+=0x3) {
                    // Repeating the hex digit scales 0..15 to 0..255: 12 gives 12*16+12 = 204.
                    int r = red*16 + red;
                    int g = green*16 + green;
                    int b = blue*16 + blue;
                    Color color = ColorKit.clr(r, g, b);
                    ltColores.add(color);
                }
            }
        }
        ltColores.add(ColorKit.clr("#FFFFFF"));
        ltColores.add(ColorKit.clr("#D3D3D3"));
        ltColores.add(ColorKit.clr("#A9A9A9"));
        ltColores.add(ColorKit.clr("#778899"));
        ltColores.add(ColorKit.clr("#000000"));
        // Made after the five greys are appended, so it holds 221 colors, and later changes to the
        // list don't reach it.
        COLORES = ltColores.toArray(new Color[ltColores.size()]);
    }

    public Color[] getColorSwatches() {
        return COLORES;
    }

    public String getColorDescription(Color color) {
        return null;
    }
    
    public List<Color> getListaColores() {
    	return ltColores;
    }

}
