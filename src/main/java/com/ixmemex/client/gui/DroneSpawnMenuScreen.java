/*
 * Small centred menu whose four buttons each ask the server to spawn one drone type. Each button
 * sends a DroneSpawnPacket carrying the chosen type and the hand given at construction, then
 * closes the screen. Panel placement is derived from the screen size in both init and render, so
 * the buttons land inside the painted panel.
 */
package com.ixmemex.client.gui;

import com.ixmemex.item.DroneControllerItem;
import com.ixmemex.network.ModPackets;
import com.ixmemex.network.packet.DroneSpawnPacket;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;

public class DroneSpawnMenuScreen extends Screen {
    private static final int PANEL_WIDTH = 200;
    private static final int PANEL_HEIGHT = 140;
    private static final int BUTTON_W = 160;
    private static final int BUTTON_H = 18;

    /**
     * Forwarded unchanged in every spawn packet.
     */
    private final InteractionHand hand;

    public DroneSpawnMenuScreen(InteractionHand hand) {
        super(Component.translatable("gui.veil_origins.drone_spawn.title"));
        this.hand = hand;
    }

    @Override
    protected void init() {
        super.init();
        int panelX = (this.width - PANEL_WIDTH) / 2;
        int panelY = (this.height - PANEL_HEIGHT) / 2;

        // Buttons stack 24 px apart (18 high plus a 6 gap) at offsets 0, 24, 48 and 72 from panelY
        // + 30; the last ends at panelY + 120, inside the 140-high panel.
        int startX = panelX + 20;
        int startY = panelY + 30;
        int gap = 6;

        this.addRenderableWidget(Button.builder(Component.translatable("gui.veil_origins.drone_spawn.utility"), button ->
                sendSpawn(DroneControllerItem.DroneSpawnType.UTILITY)
        ).bounds(startX, startY, BUTTON_W, BUTTON_H).build());

        this.addRenderableWidget(Button.builder(Component.translatable("gui.veil_origins.drone_spawn.combat"), button ->
                sendSpawn(DroneControllerItem.DroneSpawnType.COMBAT)
        ).bounds(startX, startY + (BUTTON_H + gap), BUTTON_W, BUTTON_H).build());

        this.addRenderableWidget(Button.builder(Component.translatable("gui.veil_origins.drone_spawn.scout"), button ->
                sendSpawn(DroneControllerItem.DroneSpawnType.SCOUT)
        ).bounds(startX, startY + (BUTTON_H + gap) * 2, BUTTON_W, BUTTON_H).build());

        this.addRenderableWidget(Button.builder(Component.translatable("gui.veil_origins.drone_spawn.repair"), button ->
                sendSpawn(DroneControllerItem.DroneSpawnType.REPAIR)
        ).bounds(startX, startY + (BUTTON_H + gap) * 3, BUTTON_W, BUTTON_H).build());
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Backdrop, panel and heading are painted first so super.render, called last, draws the
        // buttons over them.
        graphics.fill(0, 0, this.width, this.height, 0xA0000000);
        int panelX = (this.width - PANEL_WIDTH) / 2;
        int panelY = (this.height - PANEL_HEIGHT) / 2;

        graphics.fill(panelX, panelY, panelX + PANEL_WIDTH, panelY + PANEL_HEIGHT, 0xFF0F0F18);
        graphics.fill(panelX, panelY, panelX + PANEL_WIDTH, panelY + 1, 0xFF00D4FF);
        graphics.drawCenteredString(this.font, title, this.width / 2, panelY + 10, 0xFF00D4FF);

        super.render(graphics, mouseX, mouseY, partialTick);
    }

    private void sendSpawn(DroneControllerItem.DroneSpawnType type) {
        ModPackets.sendToServer(new DroneSpawnPacket(type, hand));
        // Closing right after sending means one click sends exactly one spawn request.
        onClose();
    }
}
