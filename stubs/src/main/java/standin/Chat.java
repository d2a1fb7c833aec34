// Stand-in server: flattens chat components to legacy text with <click:..> and <hover:..> marks.
package standin;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.chat.hover.content.Content;
import net.md_5.bungee.api.chat.hover.content.Text;

public final class Chat {
    private Chat() {}

    public static String flatten(BaseComponent... cs) {
        StringBuilder b = new StringBuilder();
        if (cs != null) for (BaseComponent c : cs) if (c != null) part(b, c, null);
        return b.toString();
    }

    private static void part(StringBuilder b, BaseComponent c, Object color) {
        if (c instanceof TextComponent t) {
            if (c.getColorRaw() != null) color = c.getColorRaw();
            if (color != null) b.append(color);
            if (c.isBold()) b.append("\u00a7l");
            if (c.isItalic()) b.append("\u00a7o");
            if (c.isUnderlined()) b.append("\u00a7n");
            if (c.isStrikethrough()) b.append("\u00a7m");
            if (c.isObfuscated()) b.append("\u00a7k");
            b.append(t.getText());
            if (c.getExtra() != null) for (BaseComponent e : c.getExtra()) part(b, e, color);
        } else {
            b.append(c.toLegacyText());
        }
        ClickEvent click = c.getClickEvent();
        if (click != null) b.append("<click:").append(click.getValue()).append('>');
        HoverEvent hover = c.getHoverEvent();
        if (hover != null) {
            StringBuilder h = new StringBuilder();
            for (Content ct : hover.getContents()) {
                if (ct instanceof Text tx) {
                    Object v = tx.getValue();
                    h.append(v instanceof BaseComponent[] a ? flatten(a) : String.valueOf(v));
                }
            }
            b.append("<hover:").append(h.toString().replace("\n", "|")).append('>');
        }
    }
}
