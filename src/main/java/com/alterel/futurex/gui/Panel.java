/*
 * Lays out and hit-tests one category column. The constructor takes a snapshot of the visible
 * modules in that category. draw positions every row under the header on each frame, stacking a
 * module's settings under it when its row is open, so row positions are never kept between frames.
 * A header click sets drag state that the next draw applies and a left release clears. Releases
 * and typed keys go to the settings rows of open modules in an open panel.
 */
package com.alterel.futurex.gui;

import com.alterel.futurex.FutureX;
import com.alterel.futurex.features.Category;
import com.alterel.futurex.features.IModule;
import com.alterel.futurex.gui.component.Component;
import com.alterel.futurex.gui.component.ModuleButton;
import com.alterel.futurex.gui.component.ValueButton;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiScreen;

// One category's column in the click GUI: a header that can be dragged, and when open, a row for
// each of the category's modules.
public class Panel {
    /**
     * x and y are the header's top-left corner; height is the header's height and is also given to
     * each module row.
     */
    public int x, y, width, height;
    private final Category category;
    private final List<ModuleButton> buttons = new ArrayList<>();
    private boolean open = true;
    private boolean dragging;
    private int dragX, dragY;

    public Panel(Category category, int x, int y, int width, int height) {
        this.category = category;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        // Modules added to the list later are not picked up; a new Panel is needed to see them.
        for (IModule module : FutureX.getInstance().getModules()) {
            if (module.category == category && module.visible) {
                buttons.add(new ModuleButton(module, width, height, this));
            }
        }
    }

    public Category getCategory() {
        return category;
    }

    public List<ModuleButton> getButtons() {
        return buttons;
    }

    public boolean isOpen() {
        return open;
    }

    public void draw(int mouseX, int mouseY, float partialTicks) {
        // The grab offset is kept, so the header moves with the cursor instead of snapping its
        // corner to it. Grabbed at (105, 12) on a panel at (100, 10), a cursor at (205, 52) places
        // the panel at (200, 50).
        if (dragging) {
            x = mouseX - dragX;
            y = mouseY - dragY;
        }
        GuiScreen.drawRect(x, y, x + width, y + height, 0xFF202020);
        FutureX.getInstance().getFontRenderer().drawString(category.name(), x + 3, y + 2, -1);
        if (!open) {
            return;
        }
        // Rows start just below the header, and each row pushes the next one down by its own
        // height.
        int rowY = y + height;
        for (ModuleButton button : buttons) {
            // Positions are written here before rendering, and button clicks are hit-tested
            // against the positions set by the last draw.
            button.x = x;
            button.y = rowY;
            button.render(mouseX, mouseY, partialTicks);
            rowY += button.height;
            if (!button.isOpen()) {
                continue;
            }
            for (Component component : button.getComponents()) {
                // Hidden value rows take no space, so the later rows move up to fill the gap.
                if (component instanceof ValueButton && !((ValueButton<?>) component).getValue().visible()) {
                    continue;
                }
                component.x = x;
                component.y = rowY;
                component.render(mouseX, mouseY, partialTicks);
                rowY += component.height;
            }
        }
    }

    // A click on the header: the left button starts dragging the panel, the right one opens or closes it.
    public boolean mouseClicked(int mouseX, int mouseY, int mouseButton) {
        // Points on the edges count as inside.
        if (mouseX < x || mouseX > x + width || mouseY < y || mouseY > y + height) {
            return false;
        }
        if (mouseButton == 0) {
            dragging = true;
            dragX = mouseX - x;
            dragY = mouseY - y;
        } else if (mouseButton == 1) {
            open = !open;
        }
        return true;
    }

    public void mouseReleased(int mouseX, int mouseY, int state) {
        // Only a left release ends a drag, matching the left press that starts it.
        if (state == 0) {
            dragging = false;
        }
        for (ModuleButton button : openButtons()) {
            for (Component component : button.getComponents()) {
                component.mouseReleased(mouseX, mouseY, state);
            }
        }
    }

    public void keyTyped(char typedChar, int keyCode) {
        for (ModuleButton button : openButtons()) {
            for (Component component : button.getComponents()) {
                component.keyTyped(typedChar, keyCode);
            }
        }
    }

    /**
     * A closed panel returns an empty list, so its hidden settings receive no input.
     */
    private List<ModuleButton> openButtons() {
        List<ModuleButton> opened = new ArrayList<>();
        if (open) {
            for (ModuleButton button : buttons) {
                if (button.isOpen()) {
                    opened.add(button);
                }
            }
        }
        return opened;
    }
}
