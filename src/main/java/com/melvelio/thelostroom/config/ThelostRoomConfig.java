/*
 * Declares the mod's tunable settings as one Forge config spec: door lookup and scan radii, the
 * Pen's power multiplier, whether the Room 10 key needs a framed door, and the loot and Wandering
 * Trader chances. A single static initializer walks one builder from top to bottom, storing each
 * value handle in a public constant and then building SPEC from that same builder, so every handle
 * belongs to SPEC. Other code reads settings only through these constants.
 */
package com.melvelio.thelostroom.config;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Holds only static state; the private constructor below keeps it from being instantiated.
 */
public final class ThelostRoomConfig {

    public static final ForgeConfigSpec.IntValue DOOR_SEARCH_RADIUS;
    public static final ForgeConfigSpec.IntValue DOOR_SCAN_RADIUS_CHUNKS;
    public static final ForgeConfigSpec.DoubleValue STYLO_POWER_FACTOR;
    public static final ForgeConfigSpec.BooleanValue KEY_REQUIRES_FRAMED_DOOR;
    public static final ForgeConfigSpec.DoubleValue OBJECT_SPAWN_CHANCE;
    public static final ForgeConfigSpec.DoubleValue KEY_SPAWN_CHANCE;
    public static final ForgeConfigSpec.DoubleValue TRADER_OBJECT_CHANCE;
    public static final ForgeConfigSpec.DoubleValue TRADER_KEY_CHANCE;

    /**
     * Built last, after every define call, so it contains all eight values; a value defined after
     * build would not be part of it.
     */
    public static final ForgeConfigSpec SPEC;

    static {
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();
        // Every key defined until the pop below goes into the "general" section of the config
        // file; the push and pop must stay paired before build is called.
        b.comment("The Lost Room — configuration").push("general");

        // Each defineInRange gives the default first and then the inclusive lower and upper
        // bounds, so for this setting 10 is the default and only 1 through 50 are allowed.
        DOOR_SEARCH_RADIUS = b
                .comment("Tolerance in blocks (±N on each axis) when targeting a door by X/Y/Z coordinates.")
                .defineInRange("doorSearchRadius", 10, 1, 50);

        DOOR_SCAN_RADIUS_CHUNKS = b
                .comment("Radius in chunks around each Overworld player to scan for doors every 2 minutes.",
                         "Only already-loaded chunks are scanned — no chunk loading, no lag.",
                         "Increase for larger door pools; decrease on low-memory servers.")
                .defineInRange("doorScanRadiusChunks", 5, 1, 20);

        STYLO_POWER_FACTOR = b
                .comment("Multiplier applied to the Pen's power: damage (5 hearts × factor), knockback, and fire duration.")
                .defineInRange("styloPowerFactor", 1.0, 0.1, 10.0);

        KEY_REQUIRES_FRAMED_DOOR = b
                .comment("If true, the Room 10 key can only be used on doors that are framed in a wall",
                         "(i.e. both side blocks perpendicular to the door's facing are solid).",
                         "If false, any door works.")
                .define("keyRequiresFramedDoor", true);

        // The four chance settings share the inclusive range 0.0 to 1.0, where 0.0 turns that
        // source off and 1.0 makes it certain.
        OBJECT_SPAWN_CHANCE = b
                .comment("Probability (0.0–1.0) that a natural chest contains a random Lost Room Object.",
                         "1% by default — Objects are meant to be rare.")
                .defineInRange("objectSpawnChance", 0.01, 0.0, 1.0);

        KEY_SPAWN_CHANCE = b
                .comment("Probability (0.0–1.0) that a stronghold library or woodland mansion chest",
                         "contains the Room 10 Key.")
                .defineInRange("keySpawnChance", 0.01, 0.0, 1.0);

        TRADER_OBJECT_CHANCE = b
                .comment("Probability (0.0–1.0) that a Wandering Trader offers each of its 1-3 Object slots.",
                         "0.3 by default — roughly 1 Object per trader on average.")
                .defineInRange("traderObjectChance", 0.30, 0.0, 1.0);

        TRADER_KEY_CHANCE = b
                .comment("Probability (0.0–1.0) that a Wandering Trader offers the Room 10 Key.",
                         "Offer is suppressed if the key already exists in any player inventory or on the ground.")
                .defineInRange("traderKeyChance", 0.20, 0.0, 1.0);

        // Closes the "general" section opened above; it must run before build.
        b.pop();
        SPEC = b.build();
    }

    private ThelostRoomConfig() {}
}
