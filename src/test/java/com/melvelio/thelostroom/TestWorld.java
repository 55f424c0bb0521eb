package com.melvelio.thelostroom;

import host.Actions;
import host.Host;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

import com.melvelio.thelostroom.data.DoorLinkData;
import com.melvelio.thelostroom.room.RoomDefinitions;

/**
 * The game as the start runs it: the mod booted by the host part, one player logged in. Surefire forks
 * one JVM per test class, and the game boots once per JVM, so each test class calls boot once.
 */
public final class TestWorld {
    public static Host host;
    public static ServerPlayer player;
    public static ServerLevel overworld;
    public static ServerLevel room10;

    private TestWorld() {}

    /** Boots with the config file holding the given TOML lines (none: the defaults). */
    public static Host boot(boolean immersivePortals, String... configLines) {
        try {
            Path configDir = Files.createTempDirectory("config");
            if (configLines.length > 0) {
                Files.writeString(configDir.resolve("thelostroom-common.toml"), "[general]\n" + String.join("\n", configLines) + "\n");
            }
            host = Host.boot(new Host.Options(configDir, immersivePortals));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        player = host.player;
        overworld = host.server.m_129783_();
        room10 = host.server.m_129880_(RoomDefinitions.ROOM_10_DIMENSION);
        host.tick();
        return host;
    }

    public static Host boot() {
        return boot(true);
    }

    public static void tick(int ticks) {
        host.tick(ticks);
    }

    /** Puts a stack of the item in the player's main hand and returns it. */
    public static ItemStack hold(Item item) {
        ItemStack stack = new ItemStack(item);
        player.m_8061_(EquipmentSlot.MAINHAND, stack);
        return stack;
    }

    /** Stands two blocks north of (x, 64, 0) facing south and right-clicks the ground's top with the item. */
    public static BlockPos place(Item item, int x) {
        return place(overworld, item, x, 0);
    }

    public static BlockPos place(ServerLevel level, Item item, int x, int z) {
        stand(level, new BlockPos(x, 64, z - 2), 0, 0);
        hold(item);
        Actions.rightClickBlock(player, new BlockPos(x, 63, z), Direction.UP);
        return new BlockPos(x, 64, z);
    }

    /** The texts of the messages the player was sent since the last call, oldest first. */
    public static List<String> messages() {
        List<String> texts = player.received.stream().map(r -> r.message().getString()).toList();
        player.received.clear();
        return texts;
    }

    /** A closed two-block door, its lower half at pos, facing the given way. */
    public static BlockPos door(ServerLevel level, BlockPos pos, Block door, Direction facing) {
        BlockState lower = door.m_49966_().m_61124_(DoorBlock.f_52726_, facing);
        level.m_7731_(pos, lower, 3);
        level.m_7731_(pos.m_7494_(), lower.m_61124_(DoorBlock.f_52730_, DoubleBlockHalf.UPPER), 3);
        return pos;
    }

    /** A door set in a wall: stone on both sides of its lower half, as the key asks for. */
    public static BlockPos framedDoor(ServerLevel level, BlockPos pos, Block door, Direction facing) {
        for (Direction side : new Direction[] {facing.m_122427_(), facing.m_122428_()}) {
            level.m_7731_(pos.m_121945_(side), Blocks.f_50069_.m_49966_(), 3);
            level.m_7731_(pos.m_121945_(side).m_7494_(), Blocks.f_50069_.m_49966_(), 3);
        }
        return door(level, pos, door, facing);
    }

    /** Empties the player's inventory, drops its effects, heals it and stands it up; forgets its messages. */
    public static void resetPlayer() {
        player.m_150109_().m_36035_(new ListTag());
        player.m_21219_();
        player.m_21153_(20);
        player.m_20260_(false);
        messages();
    }

    /** Closes an open mirror door and lets the portal state follow, then resets Room 10 by command. */
    public static void resetRoom10() {
        BlockPos mirror = new BlockPos(0, 64, 1);
        BlockState m = room10.m_8055_(mirror);
        if (m.m_60734_() instanceof DoorBlock && m.m_61143_(DoorBlock.f_52727_)) {
            room10.m_7731_(mirror, m.m_61124_(DoorBlock.f_52727_, false), 10);
            tick(10);
        }
        DoorLinkData.get(overworld).setExitConnection(false);
        host.command("/thelostroom reset");
    }

    /** Moves the player to the centre of the block, looking along yaw and pitch. */
    public static void stand(ServerLevel level, BlockPos pos, float yaw, float pitch) {
        player.m_8999_(level, pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, yaw, pitch);
    }
}
