/*
 * Non-pausing fleet overview for the local player's drones within 100 blocks. Four buttons send
 * fleet-wide DroneCommandPackets stamped with the player's block position. render draws a top-down
 * map centred on the player, showing drones and one waypoint, and lists up to five units. A left
 * click inside the map, but not on a widget, turns the cursor offset into a world position and
 * sends it as a waypoint. The drone list is a shared field refreshed in init and on every frame.
 * render and mouseClicked compute the map origin the same way, so plotted points and clicks share
 * one coordinate frame.
 */
package com.ixmemex.client.gui;

import com.ixmemex.entity.AbstractDroneEntity;
import com.ixmemex.entity.CombatDroneEntity;
import com.ixmemex.network.ModPackets;
import com.ixmemex.network.packet.DroneCommandPacket;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;

public class DroneManagementScreen extends Screen {
    /**
     * Replaced wholesale on each refresh; it stays empty while there is no player.
     */
    private List<AbstractDroneEntity> drones = new ArrayList<>();
    private static final int MAP_SIZE = 140;
    /**
     * With a 140-pixel map this shows 70 blocks in each direction from the player.
     */
    private static final double MAP_SCALE = 1.0; // 1 block = 1 pixel

    public DroneManagementScreen() {
        super(Component.translatable("gui.veil_origins.drone_manager.title"));
    }

    @Override
    protected void init() {
        // Filled before the widgets are added, although render refreshes it again each frame.
        refreshDrones();

        int centerX = this.width / 2;
        int centerY = this.height / 2;
        int buttonWidth = 120;
        int buttonHeight = 20;

        // Left Column Buttons
        int startX = centerX - 190;
        // The button column starts 190 px left of centre, clear of the map at centerX + 20; four
        // buttons 24 px apart span centerY - 60 to centerY + 32.
        int startY = centerY - 60;
        int spacing = 24;

        // Recall All
        this.addRenderableWidget(Button.builder(Component.translatable("gui.veil_origins.drone_manager.recall_all"), button -> {
            // Data 0 carries no value here; the player's position still rides along via
            // sendCommand.
            sendCommand(DroneCommandPacket.CMD_RECALL, 0);
        }).bounds(startX, startY, buttonWidth, buttonHeight).build());

        // Rally to Player
        this.addRenderableWidget(Button.builder(Component.translatable("gui.veil_origins.drone_manager.rally_to_player"), button -> {
            if (minecraft.player != null) {
                // Builds the packet directly with the player's block as the waypoint, the same
                // shape sendCommand produces.
                ModPackets.sendToServer(new DroneCommandPacket(DroneCommandPacket.CMD_SET_WAYPOINT, minecraft.player.blockPosition(), 0));
            }
        }).bounds(startX, startY + spacing, buttonWidth, buttonHeight).build());

        // Set Aggressive
        this.addRenderableWidget(Button.builder(Component.translatable("gui.veil_origins.drone_manager.set_aggressive"), button -> {
            // The mode travels as an enum ordinal, so reordering DroneMode constants changes which
            // mode this button sends.
            sendCommand(DroneCommandPacket.CMD_SET_MODE, AbstractDroneEntity.DroneMode.AGGRESSIVE.ordinal());
        }).bounds(startX, startY + spacing * 2, buttonWidth, buttonHeight).build());

        // Set Passive
        this.addRenderableWidget(Button.builder(Component.translatable("gui.veil_origins.drone_manager.set_passive"), button -> {
            sendCommand(DroneCommandPacket.CMD_SET_MODE, AbstractDroneEntity.DroneMode.PASSIVE.ordinal());
        }).bounds(startX, startY + spacing * 3, buttonWidth, buttonHeight).build());
    }

    private void refreshDrones() {
        if (minecraft != null && minecraft.player != null) {
            // Searches a box 100 blocks beyond the player's bounds and keeps only drones whose
            // owner UUID equals the player's; ownerless drones are excluded.
            this.drones = minecraft.player.level().getEntitiesOfClass(AbstractDroneEntity.class, minecraft.player.getBoundingBox().inflate(100), d -> d.getOwnerUUID() != null && d.getOwnerUUID().equals(minecraft.player.getUUID()));
        }
    }

    /**
     * Silently does nothing when no player is present.
     */
    private void sendCommand(int cmd, int data) {
        if (minecraft != null && minecraft.player != null) {
            ModPackets.sendToServer(new DroneCommandPacket(cmd, minecraft.player.blockPosition(), data));
        }
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Widgets are drawn right after the backdrop, so the map and text painted below appear
        // over them.
        guiGraphics.fillGradient(0, 0, this.width, this.height, 0xC0000000, 0xD0000000);
        super.render(guiGraphics, mouseX, mouseY, partialTick);

        // Title
        guiGraphics.drawCenteredString(this.font, this.title, this.width / 2, 20, 0x00FFFF);

        int centerX = this.width / 2;
        int centerY = this.height / 2;

        // --- TACTICAL MAP ---
        int mapX = centerX + 20;
        // These offsets must stay identical to the ones in mouseClicked, or clicks would map to
        // the wrong world position.
        int mapY = centerY - 80;
        int mapBorderColor = 0xFF00AAAA;
        int mapBgColor = 0xFF101010;

        // Draw Map Frame
        guiGraphics.fill(mapX - 1, mapY - 1, mapX + MAP_SIZE + 1, mapY + MAP_SIZE + 1, mapBorderColor);
        guiGraphics.fill(mapX, mapY, mapX + MAP_SIZE, mapY + MAP_SIZE, mapBgColor);

        // Grid lines
        for (int i = 0; i <= MAP_SIZE; i += 20) {
            int color = 0x40404040;
            guiGraphics.fill(mapX + i, mapY, mapX + i + 1, mapY + MAP_SIZE, color);
            guiGraphics.fill(mapX, mapY + i, mapX + MAP_SIZE, mapY + i + 1, color);
        }

        // Draw Player (Center of Map)
        if (minecraft != null && minecraft.player != null) {
            BlockPos playerPos = minecraft.player.blockPosition();
            int centerMapX = mapX + MAP_SIZE / 2;
            int centerMapY = mapY + MAP_SIZE / 2;

            // Draw Player Icon
            drawPlayerIcon(guiGraphics, centerMapX, centerMapY);

            // Draw Waypoint
            refreshDrones(); // Update list
            BlockPos waypoint = null;
            // Only the first drone in list order that has a waypoint is shown.
            for (AbstractDroneEntity d : drones) {
                if (d.hasWaypoint()) {
                    waypoint = d.getWaypoint();
                    break;
                }
            }

            if (waypoint != null) {
                // World X maps to screen x and world Z to screen y, so north is up; a waypoint 30
                // blocks east and 10 north plots at (centre + 30, centre - 10).
                double wx = (waypoint.getX() - playerPos.getX()) * MAP_SCALE;
                double wz = (waypoint.getZ() - playerPos.getZ()) * MAP_SCALE;
                // The int cast truncates toward zero, so an offset of -0.7 plots on the centre
                // column.
                int plotX = centerMapX + (int) wx;
                int plotY = centerMapY + (int) wz;
                // Points more than about 70 blocks away fall outside the frame and are skipped.
                if (isWithinMap(plotX, plotY, mapX, mapY)) {
                    int wpColor = 0xFFFFFF00; // Yellow Target
                    guiGraphics.fill(plotX - 2, plotY - 2, plotX + 3, plotY + 3, wpColor);
                }
            }

            // Draw Drones
            for (AbstractDroneEntity drone : drones) {
                double dx = (drone.getX() - playerPos.getX()) * MAP_SCALE;
                double dz = (drone.getZ() - playerPos.getZ()) * MAP_SCALE;

                int plotX = centerMapX + (int) dx;
                int plotY = centerMapY + (int) dz;

                if (isWithinMap(plotX, plotY, mapX, mapY)) {
                    // Combat drones are red; every other drone is cyan.
                    int color = drone instanceof CombatDroneEntity ? 0xFFFF4444 : 0xFF44FFFF;
                    // Drone Icon
                    guiGraphics.fill(plotX - 1, plotY - 1, plotX + 2, plotY + 2, color);
                }
            }
        }

        // Map Label
        guiGraphics.drawCenteredString(this.font, Component.translatable("gui.veil_origins.drone_manager.tactical_map").getString(), mapX + MAP_SIZE / 2, mapY + MAP_SIZE + 6, 0xAAAAAA);

        // --- UNIT LIST (Left of Map) ---
        int listX = centerX - 180;
        int y = centerY + 50;
        // The header counts all nearby drones even though at most five rows follow.
        guiGraphics.drawString(this.font, Component.translatable("gui.veil_origins.drone_manager.active_units", drones.size()).getString(), listX, y, 0xFFFFFF);
        y += 12;
        int count = 0;
        for (AbstractDroneEntity drone : drones) {
            if (count >= 5) break;
            // Any non-combat drone is labelled UTL.
            String type = drone instanceof CombatDroneEntity ? "CBT" : "UTL";
            int hp = (int) drone.getHealth();
            // Shows at most the first three letters of the mode name, e.g. AGGRESSIVE becomes AGG.
            String status = drone.getMode().name().substring(0, Math.min(3, drone.getMode().name().length()));
            String info = String.format("[%s] HP:%d [%s]", type, hp, status);
            guiGraphics.drawString(this.font, info, listX, y, 0xCCCCCC);
            y += 10;
            count++;
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Check buttons first
        for (Renderable widget : this.renderables) {
             // A click over any widget goes to the default handling, so buttons keep priority over
             // the map.
             if (widget instanceof GuiEventListener listener) {
                 if (listener.isMouseOver(mouseX, mouseY)) return super.mouseClicked(mouseX, mouseY, button);
             }
        }

        int centerX = this.width / 2;
        int centerY = this.height / 2;
        int mapX = centerX + 20;
        int mapY = centerY - 80;

        // Only the left button sets waypoints.
        if (button == 0 && isWithinMap((int) mouseX, (int) mouseY, mapX, mapY)) {
            if (minecraft == null || minecraft.player == null) return false;

            // Calculate relative position from center
            double centerMapX = mapX + MAP_SIZE / 2.0;
            double centerMapY = mapY + MAP_SIZE / 2.0;

            // A click 10 px right and 5 px below centre offsets the target by +10 X and +5 Z.
            double dx = (mouseX - centerMapX) / MAP_SCALE;
            double dz = (mouseY - centerMapY) / MAP_SCALE;

            // Target Pos = Player Pos + Offset
            BlockPos targetPos = BlockPos.containing(minecraft.player.getX() + dx, minecraft.player.getY(), minecraft.player.getZ() + dz);

            // Send Move Command
            ModPackets.sendToServer(new DroneCommandPacket(DroneCommandPacket.CMD_SET_WAYPOINT, targetPos, 0));
            minecraft.player.playSound(SoundEvents.UI_BUTTON_CLICK.value(), 1.0f, 1.0f);
            return true;
        }

        // Clicks elsewhere are not consumed.
        return false;
    }

    private boolean isWithinMap(int x, int y, int mapX, int mapY) {
        // Half-open bounds: x from mapX to mapX + 139 counts as inside.
        return x >= mapX && x < mapX + MAP_SIZE && y >= mapY && y < mapY + MAP_SIZE;
    }

    private void drawPlayerIcon(GuiGraphics g, int x, int y) {
        g.fill(x - 2, y - 2, x + 3, y + 3, 0xFF00FF00); // Green Center
    }

    @Override
    public boolean isPauseScreen() {
        // Keeps the game running while the screen is open.
        return false;
    }
}
