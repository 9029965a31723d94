/*
 * Client-side command panel for a single drone. The constructor picks a category from the entity's
 * runtime class, and init shows coordinate and radius fields, two buttons for that category, a
 * RELEASE button and a SCRIPTS button. Every button except SCRIPTS goes through sendAction. It
 * resolves a target block, from the player's position for "here" actions or from the typed fields
 * otherwise, and parses the radius. It then sends one DroneControlCommandPacket keyed by the
 * drone's UUID and closes the screen. Panel placement is recomputed from the screen size in both
 * init and render, so the widgets and the painted labels stay aligned after a resize.
 */
package com.ixmemex.client.gui;

import com.ixmemex.client.screen.DroneScriptEditorScreen;
import com.ixmemex.entity.AbstractDroneEntity;
import com.ixmemex.entity.CombatDroneEntity;
import com.ixmemex.entity.ScoutDroneEntity;
import com.ixmemex.entity.UtilityDroneEntity;
import com.ixmemex.network.ModPackets;
import com.ixmemex.network.packet.DroneControlCommandPacket;

import java.util.UUID;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

public class DroneControlMenuScreen extends Screen {
    private static final int PANEL_WIDTH = 220;
    private static final int PANEL_HEIGHT = 140;

    /**
     * Captured once at construction; it is the only drone identifier placed in outgoing packets.
     */
    private final UUID droneId;
    /**
     * Decided once; init uses it to choose the button pair and render uses its label in the
     * heading.
     */
    private final DroneType droneType;
    /**
     * Held only so the SCRIPTS button can hand the entity to the script editor.
     */
    private final AbstractDroneEntity drone;

    /**
     * Assigned in init; sendAction and readTargetPos read these, so they are valid only after init
     * has run.
     */
    private EditBox xInput;
    private EditBox yInput;
    private EditBox zInput;
    private EditBox radiusInput;

    public DroneControlMenuScreen(AbstractDroneEntity drone) {
        super(Component.literal("Drone Command"));
        this.droneId = drone.getUUID();
        this.drone = drone;
        this.droneType = DroneType.from(drone);
    }

    @Override
    protected void init() {
        super.init();
        // Centres the panel, e.g. a 400-wide screen gives (400 - 220) / 2 = 90.
        int panelX = (this.width - PANEL_WIDTH) / 2;
        int panelY = (this.height - PANEL_HEIGHT) / 2;

        this.xInput = new EditBox(this.font, panelX + 12, panelY + 32, 40, 14, Component.literal("X"));
        this.yInput = new EditBox(this.font, panelX + 58, panelY + 32, 40, 14, Component.literal("Y"));
        this.zInput = new EditBox(this.font, panelX + 104, panelY + 32, 40, 14, Component.literal("Z"));
        this.radiusInput = new EditBox(this.font, panelX + 150, panelY + 32, 30, 14, Component.literal("R"));
        // Matches the fallback of 8 in sendAction, so a cleared or non-numeric radius field still
        // sends 8.
        this.radiusInput.setValue("8");

        this.addRenderableWidget(this.xInput);
        this.addRenderableWidget(this.yInput);
        this.addRenderableWidget(this.zInput);
        this.addRenderableWidget(this.radiusInput);

        int buttonY = panelY + 56;
        int buttonX = panelX + 12;

        // Each pair has a "HERE" action that uses the player's position and a "XYZ" action that
        // uses the typed fields; OTHER drones get the STAY pair.
        if (droneType == DroneType.COMBAT) {
            this.addRenderableWidget(Button.builder(Component.literal("SENTRY HERE"), button ->
                    sendAction(DroneControlCommandPacket.Action.COMBAT_SENTRY_HERE)
            ).bounds(buttonX, buttonY, 90, 16).build());

            this.addRenderableWidget(Button.builder(Component.literal("SENTRY XYZ"), button ->
                    sendAction(DroneControlCommandPacket.Action.COMBAT_SENTRY_POS)
            ).bounds(buttonX + 96, buttonY, 90, 16).build());
        } else if (droneType == DroneType.UTILITY) {
            this.addRenderableWidget(Button.builder(Component.literal("HARVEST HERE"), button ->
                    sendAction(DroneControlCommandPacket.Action.UTILITY_HARVEST_HERE)
            ).bounds(buttonX, buttonY, 90, 16).build());

            this.addRenderableWidget(Button.builder(Component.literal("HARVEST XYZ"), button ->
                    sendAction(DroneControlCommandPacket.Action.UTILITY_HARVEST_POS)
            ).bounds(buttonX + 96, buttonY, 90, 16).build());
        } else if (droneType == DroneType.SCOUT) {
            this.addRenderableWidget(Button.builder(Component.literal("PATROL HERE"), button ->
                    sendAction(DroneControlCommandPacket.Action.SCOUT_PATROL_HERE)
            ).bounds(buttonX, buttonY, 90, 16).build());

            this.addRenderableWidget(Button.builder(Component.literal("PATROL XYZ"), button ->
                    sendAction(DroneControlCommandPacket.Action.SCOUT_PATROL_POS)
            ).bounds(buttonX + 96, buttonY, 90, 16).build());
        } else {
            this.addRenderableWidget(Button.builder(Component.literal("STAY HERE"), button ->
                    sendAction(DroneControlCommandPacket.Action.STAY_HERE)
            ).bounds(buttonX, buttonY, 90, 16).build());

            this.addRenderableWidget(Button.builder(Component.literal("STAY XYZ"), button ->
                    sendAction(DroneControlCommandPacket.Action.STAY_POS)
            ).bounds(buttonX + 96, buttonY, 90, 16).build());
        }

        this.addRenderableWidget(Button.builder(Component.literal("RELEASE"), button ->
                sendAction(DroneControlCommandPacket.Action.RELEASE)
        ).bounds(buttonX, panelY + 76, 182, 16).build());

        // Replaces this screen with the script editor aimed at this drone instead of sending a
        // packet.
        this.addRenderableWidget(Button.builder(Component.literal("SCRIPTS"), button ->
                this.minecraft.setScreen(new DroneScriptEditorScreen().setTargetDrone(drone))
        ).bounds(buttonX, panelY + 96, 182, 16).build());
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Dim backdrop and panel are painted first so super.render, called last, draws the widgets
        // on top.
        graphics.fill(0, 0, this.width, this.height, 0xA0000000);
        int panelX = (this.width - PANEL_WIDTH) / 2;
        int panelY = (this.height - PANEL_HEIGHT) / 2;

        graphics.fill(panelX, panelY, panelX + PANEL_WIDTH, panelY + PANEL_HEIGHT, 0xFF0F0F18);
        graphics.fill(panelX, panelY, panelX + PANEL_WIDTH, panelY + 1, 0xFF00D4FF);
        graphics.drawCenteredString(this.font, "DRONE COMMANDS - " + droneType.label, this.width / 2, panelY + 8, 0xFF00D4FF);

        graphics.drawString(this.font, "X", panelX + 12, panelY + 22, 0xFFAAAAAA, false);
        graphics.drawString(this.font, "Y", panelX + 58, panelY + 22, 0xFFAAAAAA, false);
        graphics.drawString(this.font, "Z", panelX + 104, panelY + 22, 0xFFAAAAAA, false);
        graphics.drawString(this.font, "R", panelX + 150, panelY + 22, 0xFFAAAAAA, false);

        super.render(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * Shared path for every command button: target, radius, one packet, then close, so a click
     * issues exactly one command.
     */
    private void sendAction(DroneControlCommandPacket.Action action) {
        BlockPos pos = readTargetPos(action);
        int radius = parseInt(radiusInput.getValue(), 8);
        ModPackets.sendToServer(new DroneControlCommandPacket(droneId, action, pos, radius));
        onClose();
    }

    private BlockPos readTargetPos(DroneControlCommandPacket.Action action) {
        // "Here" actions use the player's block only when a player exists; otherwise they fall
        // through to the typed coordinates.
        if (minecraft != null && minecraft.player != null && action.isHere()) {
            BlockPos base = minecraft.player.blockPosition();
            if (action == DroneControlCommandPacket.Action.COMBAT_SENTRY_HERE) {
                // The sentry point is three blocks above the player, e.g. a player at (10, 64, -5)
                // gives (10, 67, -5).
                return base.above(3);
            }
            return base;
        }
        // Blank or unparsable fields default to x=0, y=64, z=0, e.g. typing only X = 100 targets
        // (100, 64, 0).
        int x = parseInt(xInput.getValue(), 0);
        int y = parseInt(yInput.getValue(), 64);
        int z = parseInt(zInput.getValue(), 0);
        return new BlockPos(x, y, z);
    }

    private int parseInt(String value, int fallback) {
        try {
            // Trimming lets " 12 " parse; empty text, non-digits and values outside the int range
            // throw NumberFormatException and yield the fallback.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private enum DroneType {
        COMBAT("COMBAT"),
        UTILITY("UTILITY"),
        SCOUT("SCOUT"),
        OTHER("DRONE");

        private final String label;

        DroneType(String label) {
            this.label = label;
        }

        /**
         * Checks run in order and the first match wins, so subclasses map to their parent's
         * category; any other drone class becomes OTHER.
         */
        private static DroneType from(AbstractDroneEntity drone) {
            if (drone instanceof CombatDroneEntity) {
                return COMBAT;
            }
            if (drone instanceof UtilityDroneEntity) {
                return UTILITY;
            }
            if (drone instanceof ScoutDroneEntity) {
                return SCOUT;
            }
            return OTHER;
        }
    }
}
