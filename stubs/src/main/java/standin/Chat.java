// Stand-in server: flattens chat components to legacy text. Each run of text sharing a click or hover
// (own or inherited from the parent) is followed once by <click:VALUE> and <hover:TEXT> (hover lines joined by |).
package standin;

import net.md_5.bungee.api.chat.*;
import net.md_5.bungee.api.chat.hover.content.*;

public final class Chat {
    private Chat() {}

    public static String flatten(BaseComponent... cs) {
        StringBuilder b = new StringBuilder();
        String[] mark = {""};
        if (cs != null) for (BaseComponent c : cs) if (c != null) part(b, c, null, null, null, mark);
        return b.append(mark[0]).toString();
    }

    private static void part(StringBuilder b, BaseComponent c, Object color, ClickEvent click, HoverEvent hover, String[] mark) {
        if (c.getColorRaw() != null) color = c.getColorRaw();
        if (c.getClickEvent() != null) click = c.getClickEvent();
        if (c.getHoverEvent() != null) hover = c.getHoverEvent();
        String m = (click == null ? "" : "<click:" + click.getValue() + ">") + (hover == null ? "" : "<hover:" + hoverText(hover) + ">");
        if (!m.equals(mark[0])) { b.append(mark[0]); mark[0] = m; }
        // Components other than TextComponent are rendered by their own toLegacyText, so a click
        // or hover set on their children produces no marker.
        if (!(c instanceof TextComponent t)) { b.append(c.toLegacyText()); return; }
        if (color != null) b.append(color);
        if (c.isBold()) b.append("\u00a7l");
        if (c.isItalic()) b.append("\u00a7o");
        if (c.isUnderlined()) b.append("\u00a7n");
        if (c.isStrikethrough()) b.append("\u00a7m");
        if (c.isObfuscated()) b.append("\u00a7k");
        b.append(t.getText());
        if (c.getExtra() != null) for (BaseComponent e : c.getExtra()) part(b, e, color, click, hover, mark);
    }

    private static String hoverText(HoverEvent hover) {
        StringBuilder h = new StringBuilder();
        for (Content ct : hover.getContents()) {
            if (ct instanceof Text tx) h.append(tx.getValue() instanceof BaseComponent[] a ? flatten(a) : String.valueOf(tx.getValue()));
        }
        return h.toString().replace("\n", "|");
    }
}
