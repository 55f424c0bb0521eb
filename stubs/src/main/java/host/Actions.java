// Stand-in host part: a player's actions, each turned into the Forge events and game calls the
// game makes for it, in the game's order.
package host;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.npc.VillagerTrades;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.PotionItem;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.entity.player.PlayerSetSpawnEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.Event;

public final class Actions {
    private Actions() {}

    private static EquipmentSlot slot(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND;
    }

    /** A right-click on a block face: each hand tries the block, then its item, until one acts. */
    public static InteractionResult rightClickBlock(ServerPlayer player, BlockPos pos, Direction face) {
        if (!canReach(player, pos)) return InteractionResult.PASS;
        BlockHitResult hit = new BlockHitResult(Vec3.m_82512_(pos).m_82549_(Vec3.m_82528_(face.m_122436_()).m_82490_(0.5)),
                face, pos, false);
        for (InteractionHand hand : InteractionHand.values()) {
            PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(player, hand, pos, hit);
            InteractionResult result = useItemOn(player, event);
            if (result.consumesAction() || result == InteractionResult.FAIL) return result;
            // The hand loop is the client's, which does not see a cancel made on the server only: there
            // the block's own use on the client's side (a wooden door, a chest) answered the click.
            if (event.isCanceled() && !bypass(player) && clientUseConsumes(hand, hit)) return result;
            if (!player.m_21120_(hand).m_41619_()) {
                result = useItem(player, hand);
                if (result.consumesAction()) return result;
            }
        }
        return InteractionResult.PASS;
    }

    /** A right-click in the air: each hand's item is used until one acts. */
    public static InteractionResult rightClick(ServerPlayer player) {
        for (InteractionHand hand : InteractionHand.values()) {
            if (player.m_21120_(hand).m_41619_()) continue;
            InteractionResult result = useItem(player, hand);
            if (result.consumesAction()) return result;
        }
        return InteractionResult.PASS;
    }

    /** Using a hand on a block: RightClickBlock, then the block's use, then the item's use-on, as the event allows. */
    public static InteractionResult useItemOn(ServerPlayer player, InteractionHand hand, BlockHitResult hit) {
        return useItemOn(player, new PlayerInteractEvent.RightClickBlock(player, hand, hit.m_82425_(), hit));
    }

    private static InteractionResult useItemOn(ServerPlayer player, PlayerInteractEvent.RightClickBlock event) {
        ServerLevel level = player.m_284548_();
        BlockPos pos = event.getPos();
        InteractionHand hand = event.getHand();
        BlockHitResult hit = event.getHitVec();
        if (MinecraftForge.EVENT_BUS.post(event)) return InteractionResult.PASS;
        ItemStack stack = player.m_21120_(hand);
        if (event.getUseBlock() == Event.Result.ALLOW || (event.getUseBlock() != Event.Result.DENY && !bypass(player))) {
            InteractionResult result = level.m_8055_(pos).use(level, player, hand, hit);
            if (result.consumesAction()) return result;
        }
        if (event.getUseItem() == Event.Result.ALLOW || (!stack.m_41619_() && event.getUseItem() != Event.Result.DENY)) {
            if (player.m_36335_().m_41519_(stack.m_41720_())) return InteractionResult.PASS;
            return stack.m_41720_().m_6225_(new UseOnContext(player, hand, pos, hit.m_82434_()));
        }
        return InteractionResult.PASS;
    }

    /** Sneaking with an item in a hand skips the block's use. */
    private static boolean bypass(ServerPlayer player) {
        return player.m_6144_() && (!player.m_21205_().m_41619_() || !player.m_21206_().m_41619_());
    }

    /** What the block's use answers on the client's side; the client level only shows the server's blocks. */
    private static boolean clientUseConsumes(InteractionHand hand, BlockHitResult hit) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null) return false;
        return mc.f_91073_.m_8055_(hit.m_82425_()).use(mc.f_91073_, mc.f_91074_, hand, hit).consumesAction();
    }

    /** Using a hand's item: RightClickItem, then the item's use; the hand gets the stack the use returns. */
    public static InteractionResult useItem(ServerPlayer player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (player.m_36335_().m_41519_(stack.m_41720_())) return InteractionResult.PASS;
        if (MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, hand))) return InteractionResult.PASS;
        InteractionResultHolder<ItemStack> held = stack.m_41720_().m_7203_(player.m_9236_(), player, hand);
        ItemStack result = held.getObject();
        if (result != stack || result.m_41613_() != stack.m_41613_()) {
            player.m_8061_(slot(hand), result.m_41619_() ? ItemStack.f_41583_ : result);
        }
        return held.getResult();
    }

    /** A left-click on a block face (the start of mining): LeftClickBlock. */
    public static boolean leftClickBlock(ServerPlayer player, BlockPos pos, Direction face) {
        return canReach(player, pos) && !MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(player, pos, face));
    }

    /** Mining a block to its end: BreakEvent, then the block goes and, out of creative, drops its item. */
    public static boolean breakBlock(ServerPlayer player, BlockPos pos) {
        ServerLevel level = player.m_284548_();
        BlockState state = level.m_8055_(pos);
        if (state.m_60795_()) return false;
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, player))) return false;
        level.m_7471_(pos, false);
        Item drop = state.m_60734_().m_5456_();
        if (!player.m_7500_() && !state.m_60734_().properties().noLootTable && drop != net.minecraft.world.item.Items.f_41852_) {
            level.m_7967_(new ItemEntity(level, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5,
                    new ItemStack(drop)));
        }
        return true;
    }

    /** Attacking an entity: AttackEntityEvent, then the hit. */
    public static void attack(ServerPlayer player, Entity target) {
        if (canReach(player, target)) player.attack(target);
    }

    /**
     * The server's reach checks on a player's use and hit packets (Forge's canReach): the eyes must be
     * within the block_reach attribute, plus a margin of 1.5, of the block's centre, or within the
     * entity_reach attribute, plus a margin of 3, of the nearest point of the entity's box.
     */
    private static boolean canReach(ServerPlayer player, BlockPos pos) {
        double reach = player.m_21051_(ForgeMod.BLOCK_REACH.get()).getValue() + 1.5;
        return player.m_146892_().m_82557_(Vec3.m_82512_(pos)) < reach * reach;
    }

    private static boolean canReach(ServerPlayer player, Entity target) {
        double reach = player.m_21051_(ForgeMod.ENTITY_REACH.get()).getValue() + 3.0;
        Vec3 eye = player.m_146892_();
        AABB box = target.m_20191_();
        Vec3 nearest = new Vec3(Math.max(box.minX, Math.min(eye.f_82479_, box.maxX)),
                Math.max(box.minY, Math.min(eye.f_82480_, box.maxY)), Math.max(box.minZ, Math.min(eye.f_82481_, box.maxZ)));
        return eye.m_82557_(nearest) < reach * reach;
    }

    /** A right-click on an entity: EntityInteract; nothing of the game's own answers it here. */
    public static boolean interact(ServerPlayer player, Entity target, InteractionHand hand) {
        return !MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(player, hand, target));
    }

    /** Dropping one item of the selected stack (the drop key): ItemTossEvent, then the item entity. */
    public static ItemEntity toss(ServerPlayer player) {
        ItemStack held = player.m_21205_();
        if (held.m_41619_()) return null;
        ItemStack one = held.m_255036_(1);
        held.m_41774_(1);
        return player.m_36176_(one, true);
    }

    /** Finishing eating or drinking the hand's item: the item's effect, then LivingEntityUseItemEvent.Finish. */
    public static void finishUsingItem(ServerPlayer player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        ItemStack before = stack.m_41777_();
        if (stack.m_41720_() instanceof PotionItem) {
            for (MobEffectInstance effect : PotionUtils.m_43547_(stack)) player.m_7292_(effect);
        } else if (stack.m_41720_().m_41472_()) {
            player.m_36324_().eat(4, 0.3f);
        } else {
            return;
        }
        if (!player.m_7500_()) stack.m_41774_(1);
        LivingEntityUseItemEvent.Finish event = new LivingEntityUseItemEvent.Finish(player, before, 0, stack);
        MinecraftForge.EVENT_BUS.post(event);
        // As the game does, the hand is set only to a new stack: what a handler put into the
        // emptied slot stays.
        if (event.getResultStack() != stack) player.m_8061_(slot(hand), event.getResultStack());
    }

    /** Taking a crafting result: the recipe's ingredients leave the inventory, then ItemCraftedEvent. */
    public static boolean craft(ServerPlayer player, Item result) {
        for (CraftingRecipe recipe : player.f_8924_.m_129894_().m_44013_(RecipeType.f_44107_)) {
            ItemStack out = recipe.m_8043_(null);
            if (out.m_41720_() != result) continue;
            List<ItemStack> taken = new ArrayList<>();
            if (!take(player, recipe.m_7527_(), taken)) continue;
            ItemStack crafted = out.m_41777_();
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(player, crafted,
                    new SimpleContainer(taken.toArray(new ItemStack[0]))));
            if (!player.m_150109_().m_36054_(crafted)) player.m_36176_(crafted, false);
            return true;
        }
        return false;
    }

    private static boolean take(ServerPlayer player, List<Ingredient> ingredients, List<ItemStack> taken) {
        List<ItemStack> items = player.m_150109_().f_35974_;
        int[] need = new int[items.size()];
        for (Ingredient ingredient : ingredients) {
            if (ingredient.m_43947_()) continue;
            boolean found = false;
            for (int i = 0; i < items.size() && !found; i++) {
                if (ingredient.test(items.get(i)) && items.get(i).m_41613_() > need[i]) {
                    need[i]++;
                    found = true;
                }
            }
            if (!found) return false;
        }
        for (int i = 0; i < need.length; i++) {
            if (need[i] == 0) continue;
            taken.add(items.get(i).m_255036_(need[i]));
            items.get(i).m_41774_(need[i]);
        }
        return true;
    }

    /** Setting the respawn point (a bed, an anchor): PlayerSetSpawnEvent may refuse it. */
    public static boolean setSpawn(ServerPlayer player, BlockPos pos) {
        PlayerSetSpawnEvent event = new PlayerSetSpawnEvent(player, player.m_9236_().m_46472_(), pos, false);
        if (MinecraftForge.EVENT_BUS.post(event)) return false;
        player.respawnPosition = pos;
        player.respawnDimension = player.m_9236_().m_46472_();
        return true;
    }

    /** Logging out: PlayerLoggedOutEvent, then the player leaves the server and its level. */
    public static void logout(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        player.f_8924_.m_6846_().removePlayer(player);
        player.m_9236_().removeEntity(player);
    }

    /** Logging back in, the player's saved data kept: it joins the server and its level, then PlayerLoggedInEvent. */
    public static void login(ServerPlayer player) {
        player.f_8924_.m_6846_().addPlayer(player);
        player.m_284548_().m_7967_(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    /** Taking every stack of an opened container (shift-clicks in its screen); what does not fit stays. */
    public static void takeAll(ServerPlayer player, BlockPos pos) {
        if (!(player.m_284548_().m_7702_(pos) instanceof Container container)) return;
        for (int i = 0; i < container.m_6643_(); i++) {
            ItemStack stack = container.m_8020_(i);
            if (stack.m_41619_()) continue;
            player.m_150109_().m_36054_(stack);
            container.m_6836_(i, stack.m_41619_() ? ItemStack.f_41583_ : stack);
        }
    }

    /** A villager's offers up to its level, made from its profession's trade lists. */
    public static List<MerchantOffer> offers(Host host, AbstractVillager villager,
                                             net.minecraft.world.entity.npc.VillagerProfession profession, int upToLevel) {
        var byLevel = host.trades.get(profession);
        for (int level = 1; level <= upToLevel; level++) {
            for (VillagerTrades.ItemListing listing : byLevel.get(level)) {
                MerchantOffer offer = listing.getOffer(villager, villager.m_217043_());
                if (offer != null) villager.m_6616_().add(offer);
            }
        }
        return villager.m_6616_();
    }
}
