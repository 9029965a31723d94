/*
 * Shows a client screen that lists a private copy of tagged fungal nodes with each one's distance
 * from the player, and lets the user select, rename or remove nodes, or request a teleport to one.
 * Most input is polled every tick straight from GLFW, and stored previous-state flags turn held
 * keys into single presses. Clicks are converted from window pixels to GUI units and hit-tested
 * with the same row layout that render draws (top 50, 10 px inset, 40 px rows), so the two must
 * change together. A teleport sends the node position to the server and closes the screen, which
 * runs the caller's onClose callback first.
 */
package com.ixmemex.client.gui;

import com.ixmemex.IxmeMex;
import com.ixmemex.data.FungalNode;
import com.ixmemex.network.ModPackets;
import com.ixmemex.network.packet.FungalTeleportPacket;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

import org.lwjgl.glfw.GLFW;

public class FungalNetworkScreen extends Screen {

	private static final int PANEL_WIDTH = 260;
	private static final int NODE_HEIGHT = 40;
	/**
	 * Caps how many rows are drawn and hit-tested at once; the scroll buttons and the range line
	 * appear only when the list is longer than this.
	 */
	private static final int MAX_VISIBLE_NODES = 6;

	private final Player player;
	/**
	 * Renames assign to the FungalNode objects themselves, which the caller's list still holds,
	 * but removals only change this copy.
	 */
	private final List<FungalNode> nodes;
	private final Runnable onClose;

	/**
	 * Index of the first visible node, kept between 0 and size minus MAX_VISIBLE_NODES by scroll;
	 * arrow-key navigation sets it directly.
	 */
	private int scrollOffset = 0;
	/**
	 * Index into nodes, not into the visible rows; -1 means nothing is selected.
	 */
	private int selectedIndex = -1;
	private FungalNode renamingNode = null;
	/**
	 * Non-null only while a rename is in progress; tick checks it to switch into rename-only input
	 * handling.
	 */
	private EditBox renameBox = null;

	public FungalNetworkScreen(Player player, List<FungalNode> nodes, Runnable onClose) {
		super(Component.translatable("veil_origins.screen.fungal_network"));
		this.player = player;
		this.nodes = new ArrayList<>(nodes);
		this.onClose = onClose;
	}

	@Override
	protected void init() {
		super.init();
		int centerX = this.width / 2;
		// Vertically centres the scroll buttons; for example height 400 with 8 nodes gives (400 -
		// 240 - 80) / 2 = 40, so the up button sits at y 70 and the down button at 290.
		int panelTop = (this.height - (NODE_HEIGHT * Math.min(nodes.size(), MAX_VISIBLE_NODES)) - 80) / 2;

		// Close button at bottom
		this.addRenderableWidget(Button.builder(Component.translatable("message.veil_origins.gui.close"), b -> this.onClose())
				.bounds(centerX - 40, this.height - 30, 80, 20)
				.build());

		// Scroll buttons
		if (nodes.size() > MAX_VISIBLE_NODES) {
			this.addRenderableWidget(Button.builder(Component.translatable("message.veil_origins.gui.message"), b -> scroll(-1))
					.bounds(centerX + PANEL_WIDTH / 2 + 5, panelTop + 30, 20, 20)
					.build());
			this.addRenderableWidget(Button.builder(Component.translatable("message.veil_origins.gui.message_3"), b -> scroll(1))
					.bounds(centerX + PANEL_WIDTH / 2 + 5, panelTop + MAX_VISIBLE_NODES * NODE_HEIGHT + 10, 20, 20)
					.build());
		}
	}

	private void scroll(int direction) {
		// Clamps the offset; with 10 nodes the largest offset is 4, and with 6 or fewer the inner
		// min goes to zero or below, so the max pins it at 0.
		scrollOffset = Math.max(0, Math.min(nodes.size() - MAX_VISIBLE_NODES, scrollOffset + direction));
	}

	@Override
	public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
		// The translucent backdrop is filled first so everything drawn after it sits on top.
		g.fill(0, 0, this.width, this.height, 0xDD081008);

		int centerX = this.width / 2;
		int panelLeft = centerX - PANEL_WIDTH / 2;
		int panelTop = 50;

		// Title
		String title = Component.translatable("gui.veil_origins.fungal_network").getString();
		// Section-sign formatting codes are stripped before measuring, so centring uses only the
		// visible text width.
		int titleWidth = font.width(title.replaceAll("§.", ""));
		g.drawString(font, title, centerX - titleWidth / 2, 20, 0xFF55FF55, true);

		// Subtitle
		String subtitle = Component.translatable("gui.veil_origins.select_a_destination_to_travel_through_the").getString();
		int subWidth = font.width(subtitle);
		g.drawString(font, subtitle, centerX - subWidth / 2, 35, 0xFF88AA88, false);

		// Calculate panel height based on visible nodes
		int visibleNodes = Math.min(nodes.size(), MAX_VISIBLE_NODES);
		// Six rows give 6 * 40 + 20 = 260 px, which leaves 10 px of padding above and below the
		// rows.
		int panelHeight = visibleNodes * NODE_HEIGHT + 20;

		// Panel background
		g.fill(panelLeft - 4, panelTop - 4, panelLeft + PANEL_WIDTH + 4, panelTop + panelHeight + 4, 0xFF226622);
		g.fill(panelLeft - 2, panelTop - 2, panelLeft + PANEL_WIDTH + 2, panelTop + panelHeight + 2, 0xFF113311);
		g.fill(panelLeft, panelTop, panelLeft + PANEL_WIDTH, panelTop + panelHeight, 0xEE0A140A);

		if (nodes.isEmpty()) {
			// Empty message
			String empty = Component.translatable("gui.veil_origins.no_fungal_nodes_tagged_yet").getString();
			int emptyWidth = font.width(empty);
			g.drawString(font, empty, centerX - emptyWidth / 2, panelTop + 40, 0xFF888888, false);

			g.drawString(font, Component.translatable("gui.veil_origins.look_at_a_mushroom_and_activate_to_tag"), centerX - font.width(Component.translatable("gui.veil_origins.look_at_a_mushroom_and_activate_to_tag").getString()) / 2, panelTop + 55, 0xFF666666, false);
		} else {
			// Render nodes
			BlockPos playerPos = player.blockPosition();

			for (int i = 0; i < visibleNodes; i++) {
				int nodeIndex = i + scrollOffset;
				// Guards the last partial page when the offset plus the row number runs past the
				// list end.
				if (nodeIndex >= nodes.size()) break;

				FungalNode node = nodes.get(nodeIndex);
				int nodeY = panelTop + 10 + i * NODE_HEIGHT;

				// Node background
				boolean isHovered = mouseX >= panelLeft + 5 && mouseX <= panelLeft + PANEL_WIDTH - 5 &&
						mouseY >= nodeY && mouseY <= nodeY + NODE_HEIGHT - 5;
				boolean isSelected = selectedIndex == nodeIndex;

				int bgColor = isSelected ? 0xFF224422 : (isHovered ? 0xFF1A2A1A : 0xFF0D150D);
				int borderColor = isSelected ? 0xFF44FF44 : (isHovered ? 0xFF338833 : 0xFF223322);

				g.fill(panelLeft + 4, nodeY - 1, panelLeft + PANEL_WIDTH - 4, nodeY + NODE_HEIGHT - 6, borderColor);
				g.fill(panelLeft + 5, nodeY, panelLeft + PANEL_WIDTH - 5, nodeY + NODE_HEIGHT - 7, bgColor);

				// Mushroom icon
				g.drawString(font, "🍄", panelLeft + 12, nodeY + 12, 0xFFCC8844, false);

				// Node name (truncate if too long)
				String nodeName = node.name;
				// Names longer than 20 characters become the first 18 plus "..", which keeps the
				// result at 20 characters.
				if (nodeName.length() > 20) {
					nodeName = nodeName.substring(0, 18) + "..";
				}
				g.drawString(font, nodeName, panelLeft + 30, nodeY + 5, 0xFF55FF55, true);

				// Coordinates
				String coords = Component.translatable("gui.veil_origins.x_d_y_d_z_d", node.pos.getX(), node.pos.getY(), node.pos.getZ()).getString();
				g.drawString(font, coords, panelLeft + 30, nodeY + 16, 0xFF888888, false);

				// Distance (red if > 500, yellow if > 200, green otherwise)
				int distance = (int) Math.sqrt(playerPos.distSqr(node.pos));
			String distStr = distance + Component.translatable("gui.veil_origins.blocks").getString();
				ChatFormatting distColor = distance > 500 ? ChatFormatting.RED :
						distance > 200 ? ChatFormatting.YELLOW : ChatFormatting.GREEN;
				// Prefixing the ChatFormatting value inserts its colour code into the string,
				// which overrides the white base colour.
				g.drawString(font, distColor + distStr, panelLeft + PANEL_WIDTH - 70, nodeY + 10, 0xFFFFFFFF, false);

				// Rename hint for the hovered node
				if (isHovered) {
					g.drawString(font, Component.translatable("gui.veil_origins.r_rename"), panelLeft + PANEL_WIDTH - 65, nodeY + 22, 0xFF666666, false);
				}
			}
		}

		// Scroll info
		if (nodes.size() > MAX_VISIBLE_NODES) {
			// For example an offset of 2 with 10 nodes shows "3-8 / 10".
			String scrollInfo = (scrollOffset + 1) + "-" + Math.min(scrollOffset + MAX_VISIBLE_NODES, nodes.size()) + " / " + nodes.size();
			g.drawString(font, scrollInfo, centerX - font.width(scrollInfo) / 2, panelTop + panelHeight + 5, 0xFF666666, false);
		}

		// Instructions
		int instrY = this.height - 55;
		g.drawString(font, Component.translatable("gui.veil_origins.click_select_enterdoubleclick_teleport_r_rename_del_remove"), centerX - 180, instrY, 0xFFFFFFFF, false);

		// Selected node info
		if (selectedIndex >= 0 && selectedIndex < nodes.size()) {
			FungalNode selected = nodes.get(selectedIndex);
			int distance = (int) Math.sqrt(player.blockPosition().distSqr(selected.pos));
			String selectedInfo = Component.translatable("gui.veil_origins.selected").getString() + selected.name + " §7(" + distance + Component.translatable("gui.veil_origins.blocks_2").getString();
			g.drawString(font, selectedInfo, centerX - font.width(selectedInfo.replaceAll("§.", "")) / 2, instrY - 15, 0xFFFFFFFF, false);
		}

		// Render rename box if active
		if (renameBox != null) {
			renameBox.render(g, mouseX, mouseY, partialTick);
		}

		// Called last so the registered buttons are drawn over the panel.
		super.render(g, mouseX, mouseY, partialTick);
	}

	@Override
	public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
		// Scrolling the wheel down (negative scrollY) moves the list forward one row without
		// changing the selection.
		scroll(scrollY < 0 ? 1 : -1);
		return true;
	}

	@Override
	public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
		// While renaming, Escape only cancels the rename (in tick) and does not close the screen.
		if (renameBox != null && keyCode == GLFW.GLFW_KEY_ESCAPE) return true;
		return super.keyPressed(keyCode, scanCode, modifiers);
	}

	/**
	 * Edge-detection flags: an action fires only when a key goes from released to pressed between
	 * ticks, so holding a key does not repeat it every tick.
	 */
	private boolean wasMousePressed = false;
	private boolean wasRPressed = false;
	private boolean wasDeletePressed = false;
	private boolean wasEnterPressed = false;
	private boolean wasEscPressed = false;
	private boolean wasUpPressed = false;
	private boolean wasDownPressed = false;

	@Override
	public void tick() {
		super.tick();
		long window = GLFW.glfwGetCurrentContext();

		// Mouse polling
		boolean isMousePressed = GLFW.glfwGetMouseButton(window, GLFW.GLFW_MOUSE_BUTTON_LEFT) == GLFW.GLFW_PRESS;
		// In rename mode only Enter and Escape are acted on. The mouse flag is still updated, so a
		// button held during the rename does not count as a new click once the rename ends.
		if (renameBox != null) {
			boolean isEnterPressed = GLFW.glfwGetKey(window, GLFW.GLFW_KEY_ENTER) == GLFW.GLFW_PRESS;
			boolean isEscPressed = GLFW.glfwGetKey(window, GLFW.GLFW_KEY_ESCAPE) == GLFW.GLFW_PRESS;
			if (isEnterPressed && !wasEnterPressed) {
				finishRename();
			} else if (isEscPressed && !wasEscPressed) {
				cancelRename();
			}
			// Recording Enter here means the press that confirmed a rename, if still held on the
			// next tick, does not also teleport.
			wasEnterPressed = isEnterPressed;
			wasEscPressed = isEscPressed;
			wasMousePressed = isMousePressed;
			return;
		}

		if (isMousePressed && !wasMousePressed) {
			// Scales window pixels to GUI units; for example a 1920 px window with a GUI width of
			// 480 maps x 960 to 240.
			double mouseX = Minecraft.getInstance().mouseHandler.xpos() * this.width / Minecraft.getInstance().getWindow().getWidth();
			double mouseY = Minecraft.getInstance().mouseHandler.ypos() * this.height / Minecraft.getInstance().getWindow().getHeight();
			handleMouseClickInternal(mouseX, mouseY);
		}
		wasMousePressed = isMousePressed;

		// Keys
		boolean isEnterPressed = GLFW.glfwGetKey(window, GLFW.GLFW_KEY_ENTER) == GLFW.GLFW_PRESS;
		boolean isRPressed = GLFW.glfwGetKey(window, GLFW.GLFW_KEY_R) == GLFW.GLFW_PRESS;
		boolean isDeletePressed = GLFW.glfwGetKey(window, GLFW.GLFW_KEY_DELETE) == GLFW.GLFW_PRESS;
		boolean isEscPressed = GLFW.glfwGetKey(window, GLFW.GLFW_KEY_ESCAPE) == GLFW.GLFW_PRESS;
		boolean isUpPressed = GLFW.glfwGetKey(window, GLFW.GLFW_KEY_UP) == GLFW.GLFW_PRESS;
		boolean isDownPressed = GLFW.glfwGetKey(window, GLFW.GLFW_KEY_DOWN) == GLFW.GLFW_PRESS;

		if (isEnterPressed && !wasEnterPressed && selectedIndex >= 0) {
			teleportToNode(selectedIndex);
		}
		if (isRPressed && !wasRPressed && selectedIndex >= 0) {
			startRename(selectedIndex);
		}
		if (isDeletePressed && !wasDeletePressed && selectedIndex >= 0) {
			removeNode(selectedIndex);
		}
		if (isUpPressed && !wasUpPressed) {
			// Up does nothing when nothing is selected and stops at index 0, then scrolls back if
			// the selection is above the visible rows.
			if (selectedIndex > 0) selectedIndex--;
			if (selectedIndex >= 0 && selectedIndex < scrollOffset) scrollOffset = selectedIndex;
		}
		if (isDownPressed && !wasDownPressed) {
			// Down from -1 selects the first node. When the selection falls below the visible
			// rows, for example index 7 at offset 0, the offset becomes 2 so rows 2 to 7 are
			// shown.
			if (selectedIndex < nodes.size() - 1) selectedIndex++;
			if (selectedIndex >= scrollOffset + MAX_VISIBLE_NODES) {
				scrollOffset = selectedIndex - MAX_VISIBLE_NODES + 1;
			}
		}
		if (isEscPressed && !wasEscPressed) {
			this.onClose();
		}

		// Previous states are saved only after every action, so each comparison above uses the
		// last tick's values.
		wasEnterPressed = isEnterPressed;
		wasRPressed = isRPressed;
		wasDeletePressed = isDeletePressed;
		wasEscPressed = isEscPressed;
		wasUpPressed = isUpPressed;
		wasDownPressed = isDownPressed;
	}

	private void handleMouseClickInternal(double mouseX, double mouseY) {
		int centerX = this.width / 2;
		int panelLeft = centerX - PANEL_WIDTH / 2;
		int panelTop = 50;
		int visibleNodes = Math.min(nodes.size(), MAX_VISIBLE_NODES);

		for (int i = 0; i < visibleNodes; i++) {
			int nodeIndex = i + scrollOffset;
			if (nodeIndex >= nodes.size()) break;

			int nodeY = panelTop + 10 + i * NODE_HEIGHT;
			if (mouseX >= panelLeft + 5 && mouseX <= panelLeft + PANEL_WIDTH - 5 &&
					mouseY >= nodeY && mouseY <= nodeY + NODE_HEIGHT - 5) {
				// First click selects, clicking the selected node again teleports
				if (selectedIndex == nodeIndex) {
					teleportToNode(nodeIndex);
				} else {
					selectedIndex = nodeIndex;
				}
				// Stops at the first matching row, so a click never affects more than one node.
				return;
			}
		}
	}

	private void startRename(int index) {
		if (index < 0 || index >= nodes.size()) return;
		renamingNode = nodes.get(index);

		int centerX = this.width / 2;
		renameBox = new EditBox(font, centerX - 100, this.height / 2 - 10, 200, 20, Component.translatable("message.veil_origins.gui.rename"));
		renameBox.setValue(renamingNode.name);
		// Up to 30 characters are accepted, though the list truncates names to 20 when drawing
		// them.
		renameBox.setMaxLength(30);
		this.setFocused(renameBox);
		// Registered as a widget and focused, so it receives typed characters; render also draws
		// it directly, so it may be drawn twice.
		this.addRenderableWidget(renameBox);
	}

	private void finishRename() {
		if (renamingNode != null && renameBox != null) {
			String newName = renameBox.getValue().trim();
			// A blank or whitespace-only entry keeps the old name.
			if (!newName.isEmpty()) {
				renamingNode.name = newName;
			}
		}
		// Rename state is always cleared, whether or not the name changed.
		cancelRename();
	}

	private void cancelRename() {
		if (renameBox != null) {
			// Unregistering the box stops super.render drawing it and stops it receiving input.
			this.removeWidget(renameBox);
			renameBox = null;
		}
		renamingNode = null;
	}

	private void removeNode(int index) {
		if (index >= 0 && index < nodes.size()) {
			nodes.remove(index);
			// The selection stays at the same index, so it now points at the node after the
			// removed one. Removing the last node moves it up to the new last node, and emptying
			// the list gives -1.
			if (selectedIndex >= nodes.size()) {
				selectedIndex = nodes.size() - 1;
			}
		}
	}

	private void teleportToNode(int index) {
		if (index < 0 || index >= nodes.size()) return;

		FungalNode node = nodes.get(index);
		int distance = (int) Math.sqrt(player.blockPosition().distSqr(node.pos));

		// A client-side limit that matches the red distance colour; exactly 500 is allowed, and a
		// rejected request leaves the screen open.
		if (distance > 500) {
			player.displayClientMessage(Component.translatable("message.veil_origins.gui.target_too_far_maximum_distance_500"), false);
			return;
		}

		// Send teleport packet
		ModPackets.sendToServer(new FungalTeleportPacket(node.pos));
		IxmeMex.LOGGER.debug("Requesting teleport to fungal node: {} at {}", node.name, node.pos);
		this.onClose();
	}

	@Override
	public void onClose() {
		// The caller's callback runs before the base screen closes, and a null callback is
		// tolerated.
		if (onClose != null) onClose.run();
		super.onClose();
	}

	@Override
	public boolean isPauseScreen() {
		// Returning false keeps the game running while the screen is open.
		return false;
	}

	public List<FungalNode> getNodes() {
		// Returns a read-only view rather than a copy, so it shows later removals made by this
		// screen.
		return Collections.unmodifiableList(nodes);
	}
}
