// Stand-in for Minecraft's EntityType: a kind of entity with its size and a factory, registered in
// BuiltInRegistries.ENTITY_TYPE under its vanilla id.
package net.minecraft.world.entity;

import javax.annotation.Nullable;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.decoration.Painting;
import net.minecraft.world.entity.decoration.PaintingVariants;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.WanderingTrader;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.ThrownEgg;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    /** Host part (vanilla EntityType.EntityFactory): makes an entity of a type in a level. */
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    /** ARMOR_STAND */
    public static final EntityType<ArmorStand> f_20529_ = register("armor_stand", ArmorStand::new, 0.5f, 1.975f);
    /** PLAYER: the type a Player is made with; players are not made by the type. */
    public static final EntityType<Player> f_20532_ = register("player", null, 0.6f, 1.8f);
    public static final EntityType<ItemEntity> ITEM = register("item", ItemEntity::new, 0.25f, 0.25f);
    public static final EntityType<ExperienceOrb> EXPERIENCE_ORB = register("experience_orb", ExperienceOrb::new, 0.5f, 0.5f);
    public static final EntityType<Painting> PAINTING = register("painting", Painting::new, 0.5f, 0.5f);
    public static final EntityType<ItemFrame> ITEM_FRAME = register("item_frame", ItemFrame::new, 0.5f, 0.5f);
    /** Host part: PIG, also what the entity-type registry gives for an unknown id. */
    public static final EntityType<Pig> PIG = register("pig", Pig::new, 0.9f, 0.9f);
    public static final EntityType<Sheep> SHEEP = register("sheep", Sheep::new, 0.9f, 1.3f);
    public static final EntityType<Zombie> ZOMBIE = register("zombie", Zombie::new, 0.6f, 1.95f);
    public static final EntityType<Creeper> CREEPER = register("creeper", Creeper::new, 0.6f, 1.7f);
    public static final EntityType<WanderingTrader> WANDERING_TRADER =
            register("wandering_trader", WanderingTrader::new, 0.6f, 1.95f);
    public static final EntityType<Villager> VILLAGER = register("villager", Villager::new, 0.6f, 1.95f);
    public static final EntityType<ThrownEgg> EGG = register("egg", ThrownEgg::new, 0.25f, 0.25f);
    public static final EntityType<Arrow> ARROW = register("arrow", Arrow::new, 0.5f, 0.5f);

    static {
        // Paintings need their variants: touching the entity types registers them too.
        PaintingVariants.bootstrap();
    }

    @Nullable
    private final EntityFactory<T> factory;
    private final float width;
    private final float height;

    public EntityType(@Nullable EntityFactory<T> factory, float width, float height) {
        this.factory = factory;
        this.width = width;
        this.height = height;
    }

    private static <T extends Entity> EntityType<T> register(String id, @Nullable EntityFactory<T> factory,
                                                             float width, float height) {
        return BuiltInRegistries.ENTITY_TYPE.register(new ResourceLocation(id), new EntityType<>(factory, width, height));
    }

    /** create(Level): a new entity of this type, or null for types that are not made this way. */
    @Nullable
    public T m_20615_(Level level) {
        return factory == null ? null : factory.create(this, level);
    }

    /** Host part: the width of the entity's box. */
    public float width() {
        return width;
    }

    /** Host part: the height of the entity's box. */
    public float height() {
        return height;
    }

    @Override
    public String toString() {
        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.m_7981_(this);
        return "EntityType[" + id + "]";
    }
}
