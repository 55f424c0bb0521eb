// Stand-in for Minecraft's UseOnContext: who uses which hand's item on which block face.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class UseOnContext {
    private final Player player;
    private final InteractionHand hand;
    private final BlockPos clickedPos;
    private final Direction clickedFace;

    /** Host part: a player's use of the item in a hand on the face of a block. */
    public UseOnContext(Player player, InteractionHand hand, BlockPos clickedPos, Direction clickedFace) {
        this.player = player;
        this.hand = hand;
        this.clickedPos = clickedPos;
        this.clickedFace = clickedFace;
    }

    /** Host part: getLevel */
    public Level getLevel() {
        return player.m_9236_();
    }

    /** Host part: getPlayer */
    public Player getPlayer() {
        return player;
    }

    /** Host part: getHand */
    public InteractionHand getHand() {
        return hand;
    }

    /** Host part: getItemInHand */
    public ItemStack getItemInHand() {
        return player.m_21120_(hand);
    }

    /** Host part: getClickedPos */
    public BlockPos getClickedPos() {
        return clickedPos;
    }

    /** Host part: getClickedFace */
    public Direction getClickedFace() {
        return clickedFace;
    }
}
