package com.melvelio.thelostroom.data;

import com.melvelio.thelostroom.TheLostRoomMod;

import java.util.Optional;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Mémorise la position du motel dans le monde persistant.
 *
 * Le motel est placé UNE SEULE FOIS par monde.
 *
 * ORIGINE : tirée depuis la graine du monde, à ±10 000 blocs du chunk (0,0).
 */
public class MotelData extends SavedData {

    private static final String DATA_NAME = "thelostroom_motel";

    /** Longueur X du motel en blocs. */
    public static final int MOTEL_SIZE_X = 30;
    /** Longueur Z du motel en blocs. */
    public static final int MOTEL_SIZE_Z = 24;

    /* ── Données persistées ───────────────────────────────────────────────── */

    /** Position d'ancrage du motel. null tant que non calculée. */
    private BlockPos origin = null;

    /** true une fois le motel effectivement placé dans le monde. */
    private boolean placed = false;

    /* ── Constantes de placement ──────────────────────────────────────────── */

    /** Rayon de placement en chunks autour du chunk (0,0). */
    private static final int RANGE_CHUNKS = 625;

    /* ── Accès ────────────────────────────────────────────────────────────── */

    public static MotelData get(ServerLevel overworld) {
        return overworld.m_8895_().m_164861_(
                MotelData::load, MotelData::new, DATA_NAME);
    }

    /**
     * Retourne la position d'ancrage du motel.
     * La calcule et la mémorise si elle n'existe pas encore.
     */
    public BlockPos getOrCreateOrigin(long worldSeed) {
        if (origin == null) {
            // The generator depends only on the seed and a fixed constant, so a given world always
            // draws the same origin.
            Random rng = new Random(worldSeed ^ 0xC0FFEE_DEAD_BEEFL);
            // Offset fixe depuis le chunk (0,0) : +625 à -625 chunks = ±10 000 blocs max
            int cx = rng.nextInt(2 * RANGE_CHUNKS) - RANGE_CHUNKS;
            // nextInt(1250) - 625 gives -625..624, so X and Z run from -10000 to 9984 blocks.
            int cz = rng.nextInt(2 * RANGE_CHUNKS) - RANGE_CHUNKS;
            // Y 64 holds only until ensurePlaced replaces it with the surface height.
            origin = new BlockPos(cx * 16, 64, cz * 16);
            m_77762_();
        }
        return origin;
    }

    public boolean isPlaced() { return placed; }

    /* ── Placement ────────────────────────────────────────────────────────── */

    /**
     * Place le motel dans le monde si ce n'est pas encore fait.
     * La position Y est déterminée par le heightmap WORLD_SURFACE_WG du terrain.
     *
     * @return position du motel, ou null si échec
     */
    public BlockPos ensurePlaced(ServerLevel overworld) {
        BlockPos raw = getOrCreateOrigin(overworld.m_7328_());
        if (!placed) {
            // Forcer le chargement du chunk pendant le placement
            int cx = raw.m_123341_() >> 4;
            int cz = raw.m_123343_() >> 4;
            overworld.m_8602_(cx, cz, true);
            overworld.m_6325_(cx, cz);
            int surfaceY = overworld.m_6924_(Heightmap.Types.WORLD_SURFACE_WG, raw.m_123341_(), raw.m_123343_());
            // Planter la structure sur le sol réel
            BlockPos placePos = new BlockPos(raw.m_123341_(), surfaceY, raw.m_123343_());

            ResourceLocation id = new ResourceLocation("thelostroom", "motel");
            Optional<net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate> tpl =
                    overworld.m_215082_().m_230407_(id);
            if (tpl.isEmpty()) {
                TheLostRoomMod.LOGGER.error("Motel structure template not found: {}", id);
                // Each return path makes the m_8602_ call with false, matching the earlier call
                // with true.
                overworld.m_8602_(cx, cz, false);
                // placed stays false and origin keeps its drawn value, so a later call tries again
                // at the same X/Z.
                return null;
            }

            net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings settings =
                    new net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings();

            // Placer les blocs physiquement
            tpl.get().m_230328_(overworld, placePos, placePos, settings, overworld.f_46441_, 2);

            // Store the surface position. origin is no longer null, so getOrCreateOrigin will not
            // draw again.
            origin = placePos;
            placed = true;
            m_77762_();
            overworld.m_8602_(cx, cz, false);
            TheLostRoomMod.LOGGER.info("Motel placed at {}", origin);
        }
        return origin;
    }

    /* ── Persistance NBT ──────────────────────────────────────────────────── */

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        // Before the first draw there is no origin, and load then leaves it null.
        if (origin != null) {
            tag.m_128405_("ox", origin.m_123341_());
            tag.m_128405_("oy", origin.m_123342_());
            tag.m_128405_("oz", origin.m_123343_());
        }
        tag.m_128379_("placed", placed);
        return tag;
    }

    private static MotelData load(CompoundTag tag) {
        MotelData d = new MotelData();
        // Only "ox" is checked, because m_7176_ writes all three coordinates together.
        if (tag.m_128441_("ox")) {
            d.origin = new BlockPos(tag.m_128451_("ox"), tag.m_128451_("oy"), tag.m_128451_("oz"));
        }
        d.placed = tag.m_128471_("placed");
        return d;
    }
}
