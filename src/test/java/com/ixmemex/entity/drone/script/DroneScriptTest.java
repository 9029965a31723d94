/*
 * Runs drone scripts on one utility drone shared by all tests, built once, with charge reset to
 * 100 before each test. Scripts run in one of two ways. Either a control packet starts them and
 * the whole server ticks, or run ticks a new executor alone. The tests cover each command's effect
 * in the world, control flow, a reset after a halt, battery cost per command, a pause on an empty
 * battery, and parse errors. Because world and drone are static, position, assigned port and
 * persistent data carry from one test into the next.
 */
package com.ixmemex.entity.drone.script;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixmemex.entity.AbstractDroneEntity;
import com.ixmemex.entity.DroneWorld;
import com.ixmemex.network.ModPackets;
import com.ixmemex.network.packet.DroneScriptControlPacket;
import com.ixmemex.network.packet.DroneScriptSavePacket;
import com.ixmemex.registry.ModEntities;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

class DroneScriptTest {
    static DroneWorld world;
    static AbstractDroneEntity drone;

    @BeforeAll
    static void start(@TempDir Path dir) {
        world = new DroneWorld(dir);
        drone = world.drone(ModEntities.UTILITY_DRONE.get(), 1, 1, AbstractDroneEntity.DroneMode.STAY);
    }

    @BeforeEach
    void charge() {
        drone.setCharge(100);
    }

    /** Runs the script on the drone by ticking its executor alone, until it stops or max ticks pass. */
    private static DroneScriptExecutor run(String code, boolean repeating, int max) throws Exception {
        // The loop body is empty, since tick does the work. The loop stops at the first tick that
        // returns false, or after max ticks.
        DroneScriptExecutor executor = new DroneScript("t", code).setRepeating(repeating).createExecutor(drone);
        for (int i = 0; i < max && executor.tick(); i++) {
        }
        return executor;
    }

    @Test
    void aScriptStartedOnItsDroneRunsEachCommandInTheWorld() {
        BlockPos b = drone.blockPosition();
        // The port is 4 blocks west of the drone and 1 below it.
        BlockPos port = b.offset(-4, -1, 0);
        drone.setAssignedPort(port);
        // A shard is dropped 2 blocks south of the port for collect(8). The iron ore in the same
        // column is what scan later finds, which gives scan_count 1 and scan_z equal to port z +
        // 2.
        world.player.level().addFreshEntity(new ItemEntity(world.player.level(), port.getX() + 0.5, port.getY() + 1, port.getZ() + 2.5,
                new ItemStack(Items.AMETHYST_SHARD)));
        world.player.level().setBlock(port.offset(0, 0, 2), Blocks.IRON_ORE.defaultBlockState(), 3);
        // The player's saved script "other" is what chain("other") runs later, and it prints
        // "chained".
        ModPackets.sendToServer(new DroneScriptSavePacket("other", "print(\"chained\")", false,
                DroneScriptSavePacket.Action.SAVE));
        // goto heads 4 blocks south of the start. patrol runs from there to (x+3, z+4) and back
        // north to (x+3, z), so the drone ends 3 blocks east of the start.
        String code = String.format("""
                move("east", 4)
                goto(%d, %d, %d)
                patrol(%d, %d, %d, %d, %d, %d)
                return_home()
                collect(8)
                scan("ore", 6)
                wait(2)
                timer("t", 2)
                hover(2)
                escort(2)
                formation(2, 2)
                set("n", 2)
                math("n", "*", n, 3)
                random("r", 1, 3)
                print("hello")
                report("n")
                chain("other")
                mine(1)
                mode("stay")
                """, b.getX(), b.getY(), b.getZ() + 4, b.getX() + 3, b.getY(), b.getZ() + 4, b.getX() + 3, b.getY(), b.getZ());
        ModPackets.sendToServer(new DroneScriptControlPacket(drone.getUUID(), "all", code, false,
                DroneScriptControlPacket.Action.START));
        DroneScriptExecutor executor = drone.getScriptExecutor();
        List<Vec3> done = new ArrayList<>();
        List<ItemStack> carried = new ArrayList<>();
        // Each time the command index passes the count recorded so far, the drone's position and
        // carried item are stored. So entry i is the state just after command i finished.
        world.tickUntil(() -> {
            if (executor.getCurrentCommandIndex() > done.size()) {
                done.add(drone.position());
                carried.add(drone.getCarriedItem());
            }
            return executor.isCompleted();
        }, 2000);

        assertTrue(done.get(0).distanceTo(Vec3.atCenterOf(b.offset(4, 0, 0))) < 2, "move " + done.get(0));
        assertTrue(done.get(1).distanceTo(Vec3.atCenterOf(b.offset(0, 0, 4))) < 2, "goto " + done.get(1));
        assertTrue(done.get(2).distanceTo(Vec3.atCenterOf(b.offset(3, 0, 0))) < 2, "patrol " + done.get(2));
        assertTrue(done.get(3).distanceTo(Vec3.atCenterOf(port.above())) < 3, "return_home " + done.get(3));
        assertEquals(Items.AMETHYST_SHARD, carried.get(4).getItem());
        DroneScriptCommand.ScriptContext context = executor.getContext();
        // Here n = 2 × 3 = 6, which report prints as "6.0", and timer t has counted down to 0.
        assertEquals(1, context.getInt("scan_count", 0));
        assertEquals(port.getZ() + 2, context.getInt("scan_z", 0));
        assertEquals(0, context.getInt("t", -1));
        assertEquals(6, context.getInt("n", 0));
        assertTrue(context.getInt("r", 0) >= 1 && context.getInt("r", 0) <= 3);
        assertEquals(List.of("hello", "Report n: 6.0", "chained"), context.getConsoleLines());
        // mine(1) sets the tunnel length the MINE mode reads.
        assertEquals(1, drone.getPersistentData().getInt("mine_length"));
        assertEquals(AbstractDroneEntity.DroneMode.STAY, drone.getMode());
        assertTrue(drone.getCharge() < 95, "battery " + drone.getCharge());
    }

    @Test
    void controlFlowRunsEachPassAfresh() throws Exception {
        BlockPos p = drone.blockPosition();
        // Trace: n starts at 0, so "zero" prints. The three passes of repeat raise n to 3, and
        // while brings it to 5. In the second repeat, k = 2 skips m, k = 3 makes m = 2, and k = 4
        // breaks out. Then "charged" prints, and stop ends the script before "never" and records
        // the halt message.
        DroneScriptExecutor executor = run(String.format("""
                set("n", 0)
                if(n == 0) {
                    print("zero")
                } else {
                    print("other")
                }
                repeat(3) {
                    wait(1)
                    patrol(%d, %d, %d)
                    if(n < 10) {
                        math("n", "+", n, 1)
                    }
                }
                while(n < 5) {
                    math("n", "+", n, 1)
                }
                repeat(10) {
                    math("k", "+", k, 1)
                    if(k == 2) {
                        continue
                    }
                    if(k == 4) {
                        break
                    }
                    math("m", "+", m, 1)
                }
                if(charge > 10) {
                    print("charged")
                }
                stop
                print("never")
                """, p.getX(), p.getY(), p.getZ()), false, 200);
        DroneScriptCommand.ScriptContext context = executor.getContext();
        assertEquals(5, context.getInt("n", 0));
        assertEquals(4, context.getInt("k", 0));
        assertEquals(2, context.getInt("m", 0));
        assertEquals(List.of("zero", "charged"), context.getConsoleLines());
        assertEquals("Script halted (loop limit or error)", executor.getLastError());

        // Each pass of a repeating script waits again: wait(2) 3 ticks, math 1, wrap 1.
        executor = run("wait(2)\nmath(\"n\", \"+\", n, 1)", true, 50);
        assertEquals(10, executor.getContext().getInt("n", 0));

        // A loop with no end is cut off by the loop limit within 5000 ticks, and the context is
        // marked halted.
        executor = run("while(true) {\n    wait(1)\n}", false, 5000);
        assertEquals("Script halted (loop limit or error)", executor.getLastError());
        assertTrue(executor.getContext().isHalted());

        // else if and else follow the closing brace on the same line, and n takes the values 1, 2
        // and 3 in turn.
        executor = run("set(\"n\", 1)\nrepeat(3) {\n    if(n == 1) {\n        print(\"one\")\n    } else if(n == 2) {\n"
                + "        print(\"two\")\n    } else {\n        print(\"other\")\n    }\n    math(\"n\", \"+\", n, 1)\n}", false, 50);
        assertEquals(List.of("one", "two", "other"), executor.getContext().getConsoleLines());
    }

    @Test
    void resetRestartsAHaltedScript() throws Exception {
        // The missing chain target prints its failure after two "a" lines and halts the script.
        DroneScriptExecutor executor = run("repeat(2) {\n    print(\"a\")\n}\nchain(\"missing\")", false, 20);
        executor.reset();
        for (int i = 0; i < 20 && executor.tick(); i++) {
        }
        // After reset the script runs again from the top, and the console keeps the first run's
        // lines, so each line appears twice.
        assertEquals(List.of("a", "a", "Chain failed: script not found -> missing",
                "a", "a", "Chain failed: script not found -> missing"), executor.getContext().getConsoleLines());
        assertEquals("Script halted (loop limit or error)", executor.getLastError());
    }

    @Test
    void batteryIsSpentPerCommandAndAnEmptyBatteryPauses() throws Exception {
        // Three ticks spend the three amounts asserted below, and leave the executor on move, at
        // command index 1.
        DroneScriptExecutor executor = run("scan(\"ore\", 1)\nmove(\"up\", 9)", false, 3);
        assertEquals(100 - 1.2f - 0.63f - 0.03f, drone.getCharge(), 0.001);
        assertEquals(1, executor.getCurrentCommandIndex());

        // A charge of 1 does not let scan run. The executor pauses, neither running nor completed,
        // and sets no scan_count.
        drone.setCharge(1);
        executor = run("scan(\"ore\", 1)", false, 5);
        assertFalse(executor.isRunning());
        assertFalse(executor.isCompleted());
        assertNull(executor.getContext().getVariable("scan_count"));
        drone.setCharge(50);
        // With charge restored, resume and one tick run the scan, which finds no ore within radius
        // 1 and records 0.
        executor.resume();
        executor.tick();
        assertEquals(0, executor.getContext().getInt("scan_count", -1));
    }

    @Test
    void parseErrorsNameTheirLine() {
        // Line numbers count from 1. An unclosed block is reported at the last line, and else on
        // its own line after a closing brace is invalid syntax.
        assertParseError("print(\"a\")\nwiat(5)", 2, "Unknown command: wiat");
        assertParseError("move(\"up\")", 1, "move requires 2 arguments, got 1");
        assertParseError("repeat(2) {\n    print(\"a\")", 2, "Unclosed block - missing '}'");
        assertParseError("print(\"a\")\n}", 2, "Unexpected '}'");
        assertParseError("if(a) {\n}\nelse {\n}", 3, "Invalid command syntax: else {");
    }

    private static void assertParseError(String code, int line, String message) {
        DroneScriptParser.ScriptParseException e =
                assertThrows(DroneScriptParser.ScriptParseException.class, () -> DroneScriptParser.parse(code));
        assertEquals(line, e.getLineNumber());
        // Only containment is checked, so the message may carry more text around the expected
        // phrase.
        assertTrue(e.getMessage().contains(message), e.getMessage());
    }
}
