package com.melvelio.thelostroom.network;

import com.melvelio.thelostroom.coin.CoinFlipData;
import com.melvelio.thelostroom.coin.CoinRewindSystem;
import com.melvelio.thelostroom.init.ModItems;
import com.melvelio.thelostroom.item.CoinItem;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sent from the client when the player picks Heads or Tails
 * inside the {@code CoinFlipScreen}.
 *
 * <h3>Why does the server do the "coin flip"?</h3>
 * In multiplayer, anything that could affect the game world — rewinding
 * time, for example — must always be decided on the server, never the
 * client. Otherwise a modified client could cheat by always choosing the
 * winning side. The server generates the actual result and reports it
 * to the player in the action bar.
 */
public record CoinFlipChoicePacket(boolean chosePile) {

    /** Writes {@code chosePile} into the network buffer. */
    public static void encode(CoinFlipChoicePacket pkt, FriendlyByteBuf buf) {
        // Encode writes exactly one boolean, and decode must read exactly one back.
        buf.writeBoolean(pkt.chosePile());
    }

    /** Reads the packet from the network buffer. */
    public static CoinFlipChoicePacket decode(FriendlyByteBuf buf) {
        return new CoinFlipChoicePacket(buf.readBoolean());
    }

    /**
     * Processes the packet on the server (inside {@code enqueueWork}).
     *
     * <ol>
     *   <li>Re-checks that the player still holds a coin in either hand -
     *       validation must always happen server-side, even if the client
     *       supposedly checked it already - if not, the packet is ignored.</li>
     *   <li>Applies a "match" cooldown (20 ticks) so the coin can't be
     *       spammed instantly.</li>
     *   <li>Uses the server's RNG to determine the actual result — the
     *       client cannot influence this.</li>
     *   <li>Either arms, fires, or counts down an attempt:
     *       <ul>
     *         <li>No rewind armed + success → arms and saves a snapshot.</li>
     *         <li>No rewind armed + failed guess → nothing (just a miss).</li>
     *         <li>Rewind armed + success → sets a pending rewind.</li>
     *         <li>Rewind armed + failed guess → increments the failure counter.
     *             At 3 failures, the snapshot is deleted and all data cleared.</li>
     *       </ul>
     *   </li>
     * </ol>
     */
    public static void handle(CoinFlipChoicePacket pkt, Supplier<NetworkEvent.Context> ctx) {
        // A null sender skips the choice, but the packet is marked handled either way.
        ServerPlayer player = ctx.get().getSender();
        if (player != null) {
            // enqueueWork runs the choice on the server's main thread, because it changes saved
            // data and the player's cooldowns.
            ctx.get().enqueueWork(() -> processChoice(player, pkt.chosePile()));
        }
        ctx.get().setPacketHandled(true);
    }

    public static void processChoice(ServerPlayer player, boolean chosePile) {
        // A coin in either hand is enough. With neither, or while the coin is still on its
        // cooldown, nothing changes.
        boolean hasMain = player.m_21205_().m_150930_(ModItems.COIN.get());
        boolean hasOff  = player.m_21206_().m_150930_(ModItems.COIN.get());
        if (!hasMain && !hasOff) return;
        if (player.m_36335_().m_41519_(ModItems.COIN.get())) return;

        // Match cooldown short
        player.m_36335_().m_41524_(ModItems.COIN.get(), CoinItem.COOLDOWN_TICKS);

        // The 20-tick cooldown is already applied, so misses cost it too. The result comes only
        // from the player's server-side random source. chosePile true means Heads, as isPile does.
        RandomSource rng = player.m_217043_();
        boolean isPile = rng.m_188499_();           // true=HEADS, false=TAILS
        boolean correct = (isPile == chosePile);
        String resultWord = isPile ? "Heads" : "Tails";
        ChatFormatting color = isPile ? ChatFormatting.GOLD : ChatFormatting.AQUA;

        ServerLevel overworld = player.f_8924_.m_129783_();
        CoinFlipData data = CoinFlipData.get(overworld);
        UUID uuid = player.m_20148_();

        // A correct guess always switches between unarmed and armed and resets the failure count.
        if (!data.isArmed(uuid)) {
            // NOT ARMED
            if (correct) {
                // Correct guess: save a snapshot and arm the rewind
                long now = System.currentTimeMillis();
                // The snapshot uses wall-clock milliseconds, the same clock as the rewind deadline
                // below.
                CoinRewindSystem.saveSnapshot(player, data, now);
                data.setArmed(uuid, true);
                data.setFailCount(uuid, 0);
                player.m_9236_().m_5594_(null, player.m_20183_(),
                        SoundEvents.f_11852_, SoundSource.PLAYERS, 1f, 1f);
                player.m_5661_(
                        Component.m_237113_(resultWord + " — Snapshot saved!").m_130940_(color),
                        true);
            } else {
                // Incorrect - just a miss
                player.m_5661_(
                        Component.m_237113_(resultWord + " — Miss.").m_130940_(color),
                        true);
            }
        } else {
            // ARMED
            if (correct) {
                // Correct — schedule the rewind after the delay
                long now = System.currentTimeMillis();
                // The deadline is absolute: now = 10000 ms with a 3000 ms delay gives 13000.
                // Arming is cleared at once, so the next correct flip saves a new snapshot instead
                // of rewinding again.
                data.setPendingRewind(uuid, true, now + CoinRewindSystem.rewindDelayMs());
                data.setArmed(uuid, false);
                data.setFailCount(uuid, 0);
                player.m_5661_(
                        Component.m_237113_(resultWord + " — Rewinding...").m_130940_(color),
                        true);
            } else {
                // Error — failure counter increase
                int fails = data.getFailCount(uuid) + 1;
                // The count is only stored below 3. For example, 2 earlier failures + 1 = 3 clears
                // all of the player's state, so the stored counter never reaches 3.
                if (fails >= 3) {
                    data.clearPlayerState(uuid);
                    player.m_5661_(
                            Component.m_237113_(resultWord + " — 3 failures: snapshot erased.")
                                    .m_130940_(ChatFormatting.RED),
                            true);
                } else {
                    data.setFailCount(uuid, fails);
                    player.m_5661_(
                            Component.m_237113_(resultWord + " — Failure " + fails + "/3.")
                                    .m_130940_(ChatFormatting.RED),
                            true);
                }
            }
        }
    }
}
