// Stand-in host part: loads a Forge mod from the class path as Forge does, runs the server with its
// levels and one logged-in player, and the single-player client in the same process.
package host;

import host.agent.MixinAgent;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.npc.VillagerTrades;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.Particle;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.loot.LootModifierManager;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.event.village.VillagerTradesEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

import qouteall.imm_ptl.core.platform_specific.IPRegistry;

/**
 * Loads the mod from the class path and brings up an in-memory server, one player and a client in
 * one process. The constructor runs the steps in a fixed order: vanilla classes, the annotation
 * scan, the mod's constructor and subscribers, registry events and configs, then levels, trades,
 * commands and the login. After that, tick drives the server and client together. Unlike Forge, it
 * loads only one mod and reads only flat dimensions from plain folders.
 */
public final class Host {
    private static final String MOD = "Lnet/minecraftforge/fml/common/Mod;";
    private static final String SUBSCRIBER = "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;";

    /** Where the config files are, and whether the Immersive Portals stand-in counts as installed. */
    public record Options(Path configDir, boolean immersivePortals) {
        public static Options defaults() {
            return new Options(Path.of("config"), true);
        }
    }

    public final String modId;
    public final Object mod;
    public final IEventBus modBus;
    public final MinecraftServer server;
    public final Commands commands = new Commands();
    public final ServerPlayer player;
    public final Minecraft client;
    /** The trades of each profession, as VillagerTradesEvent left them. */
    public final Map<VillagerProfession, Map<Integer, List<VillagerTrades.ItemListing>>> trades = new HashMap<>();

    private Host(Options options) throws Exception {
        // Vanilla content first, in the order the game bootstraps it.
        for (String name : List.of("net.minecraft.world.level.block.Blocks", "net.minecraft.world.item.Items",
                "net.minecraft.world.entity.EntityType", "net.minecraft.world.effect.MobEffects",
                "net.minecraft.sounds.SoundEvents")) {
            Class.forName(name);
        }
        DistExecutor.setDist(Dist.CLIENT);

        Path modRoot = modRoot();
        Config modsToml = new TomlParser().parse(Files.readString(modRoot.resolve("META-INF/mods.toml")));
        List<Config> mods = modsToml.get("mods");
        // Only the first [[mods]] entry is read, while Forge loads every mod that mods.toml lists.
        modId = mods.get(0).get("modId");
        Set<String> loaded = new LinkedHashSet<>(List.of("minecraft", "forge", modId));
        if (options.immersivePortals()) loaded.add("immersive_portals");
        ModList.get().setLoadedMods(loaded);

        modBus = new EventBus();
        FMLJavaModLoadingContext.get().setModEventBus(modBus);
        Scan scan = scan(modRoot);
        ModLoadingContext.get().setActiveModId(modId);
        mod = Class.forName(scan.modClasses.get(modId)).getConstructor().newInstance();
        for (Subscriber s : scan.subscribers) {
            if (!s.modId.isEmpty() && !s.modId.equals(modId)) continue;
            if (!s.sides.isEmpty() && !s.sides.contains(Dist.CLIENT.name())) continue;
            (s.modBus ? modBus : MinecraftForge.EVENT_BUS).register(Class.forName(s.className));
        }
        if (options.immersivePortals()) IPRegistry.register(modBus);
        RegisterEvent.postAll(modBus);
        for (ModConfig config : ModLoadingContext.get().getConfigs()) {
            config.load(options.configDir());
        }

        server = new MinecraftServer();
        server.addLevel(new ServerLevel(server, Level.f_46428_, Level.BaseLayer.FLAT));
        for (Map.Entry<ResourceLocation, JsonObject> dim : dimensions().entrySet()) {
            ResourceKey<Level> key = ResourceKey.m_135785_(Registries.f_256858_, dim.getKey());
            server.addLevel(new ServerLevel(server, key, baseLayer(dim.getValue())));
        }
        ServerLifecycleHooks.setCurrentServer(server);
        LootModifierManager.load();
        Map<Integer, List<VillagerTrades.ItemListing>> cartographer = new HashMap<>();
        for (int level = 1; level <= 5; level++) cartographer.put(level, new ArrayList<>());
        // VillagerTradesEvent is posted here for the cartographer alone, while Forge posts it once
        // for every profession. The other professions have no entry in trades, so Actions.offers
        // finds nothing for them.
        MinecraftForge.EVENT_BUS.post(new VillagerTradesEvent(cartographer, VillagerProfession.f_35588_));
        trades.put(VillagerProfession.f_35588_, cartographer);
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));

        player = login("Dev");
        client = Minecraft.start(player);
        SimpleChannel.setClientConnection(() -> player);
        SimpleChannel.setClientSink(SimpleChannel.ClientBound::deliver);
        ServerLevel.particleSink = (p, at) -> {
            if (p == player) client.f_91061_.add(new Particle(client.f_91073_, at.f_82479_, at.f_82480_, at.f_82481_));
        };
        RegisterGuiOverlaysEvent overlays = new RegisterGuiOverlaysEvent();
        modBus.post(overlays);
        for (RegisterGuiOverlaysEvent.Entry entry : overlays.getOverlays()) {
            client.hudLayers.add((g, pt, w, h) -> entry.overlay().render(new ForgeGui(client), g, pt, w, h));
        }
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    /** Loads the mod and starts the server and its client; once per process, as the game does. */
    public static Host boot(Options options) {
        try {
            Host host = new Host(options);
            if (!MixinAgent.FAILED.isEmpty()) throw new IllegalStateException("Mixins failed to apply to " + MixinAgent.FAILED);
            return host;
        } catch (Exception e) {
            throw new IllegalStateException("The mod failed to load", e);
        }
    }

    private ServerPlayer login(String name) {
        ServerLevel overworld = server.m_129783_();
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        ServerPlayer p = new ServerPlayer(server, overworld, profile);
        new ServerGamePacketListenerImpl(p);
        BlockPos spawn = overworld.m_220360_();
        p.m_7678_(spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5, 0, 0);
        server.m_6846_().addPlayer(p);
        overworld.m_7967_(p);
        return p;
    }

    /** One game tick: the server's, then the client's, then a frame of the client. */
    public void tick() {
        server.tickServer();
        client.tick();
        // The target is picked at a fixed range of 5 and a partial tick of 0, while the game picks
        // it at the player's own reach.
        client.f_91077_ = client.f_91074_.m_19907_(5.0, 0.0f, false);
        client.renderFrame(0.0f);
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) tick();
    }

    /** Stops the server as the game does: Forge's ServerStoppingEvent (the levels live in memory only). */
    public void stop() {
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(server));
    }

    /** Runs a command line as the player, with operator level 4. */
    public int command(String line) {
        return commands.performPrefixedCommand(new CommandSourceStack(player, 4), line);
    }

    // ---- loading ---------------------------------------------------------------------------

    /** The class-path folder that holds the mod's META-INF/mods.toml. */
    private static Path modRoot() throws URISyntaxException {
        URL toml = Host.class.getClassLoader().getResource("META-INF/mods.toml");
        if (toml == null) throw new IllegalStateException("No META-INF/mods.toml on the class path");
        return Path.of(toml.toURI()).getParent().getParent();
    }

    private record Subscriber(String className, String modId, boolean modBus, List<String> sides) {}

    private static final class Scan {
        final Map<String, String> modClasses = new HashMap<>();
        final List<Subscriber> subscribers = new ArrayList<>();
    }

    /** Reads the annotations of every class under the mod's folder without loading them, as Forge's scan does. */
    private static Scan scan(Path root) throws IOException {
        Scan scan = new Scan();
        List<Path> classes;
        try (Stream<Path> files = Files.walk(root)) {
            classes = files.filter(f -> f.toString().endsWith(".class")).sorted().toList();
        }
        for (Path file : classes) {
            ClassReader reader = new ClassReader(Files.readAllBytes(file));
            String className = reader.getClassName().replace('/', '.');
            reader.accept(new ClassVisitor(Opcodes.ASM9) {
                @Override
                public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                    if (descriptor.equals(MOD)) {
                        return new AnnotationVisitor(Opcodes.ASM9) {
                            @Override
                            public void visit(String name, Object value) {
                                if (name.equals("value")) scan.modClasses.put((String) value, className);
                            }
                        };
                    }
                    if (!descriptor.equals(SUBSCRIBER)) return null;
                    String[] modId = {""};
                    boolean[] modBus = {false};
                    List<String> sides = new ArrayList<>();
                    return new AnnotationVisitor(Opcodes.ASM9) {
                        @Override
                        public void visit(String name, Object value) {
                            if (name.equals("modid")) modId[0] = (String) value;
                        }

                        @Override
                        public void visitEnum(String name, String desc, String value) {
                            if (name.equals("bus")) modBus[0] = value.equals("MOD");
                        }

                        @Override
                        public AnnotationVisitor visitArray(String name) {
                            return new AnnotationVisitor(Opcodes.ASM9) {
                                @Override
                                public void visitEnum(String n, String desc, String value) {
                                    sides.add(value);
                                }
                            };
                        }

                        @Override
                        public void visitEnd() {
                            scan.subscribers.add(new Subscriber(className, modId[0], modBus[0], sides));
                        }
                    };
                }
            }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
        }
        return scan;
    }

    /** Every data/<ns>/dimension/<name>.json in the class-path folders, by dimension id. */
    private static Map<ResourceLocation, JsonObject> dimensions() throws IOException, URISyntaxException {
        Map<ResourceLocation, JsonObject> found = new java.util.TreeMap<>();
        for (URL url : Collections.list(Host.class.getClassLoader().getResources("data"))) {
            // Folders inside jars are skipped, so dimension files packed in a jar are never found,
            // though the game reads data from jars too.
            if (!url.getProtocol().equals("file")) continue;
            try (Stream<Path> files = Files.walk(Path.of(url.toURI()), 3)) {
                for (Path f : files.toList()) {
                    Path rel = Path.of(url.toURI()).relativize(f);
                    if (rel.getNameCount() != 3 || !rel.getName(1).toString().equals("dimension")) continue;
                    String name = rel.getName(2).toString();
                    if (!name.endsWith(".json")) continue;
                    found.put(new ResourceLocation(rel.getName(0).toString(), name.substring(0, name.length() - 5)), readJson(f));
                }
            }
        }
        return found;
    }

    private static JsonObject readJson(Path file) throws IOException {
        try (InputStream in = Files.newInputStream(file); Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        }
    }

    /** A flat generator's layers, stacked from the bottom of the world; no layers is a void level. */
    private static Level.BaseLayer baseLayer(JsonObject dimension) {
        JsonObject generator = dimension.getAsJsonObject("generator");
        // Only flat generators are built. Any other generator type, such as the game's noise
        // generator, throws here instead of loading.
        if (!generator.get("type").getAsString().equals("minecraft:flat")) {
            throw new IllegalStateException("Unsupported generator " + generator.get("type"));
        }
        JsonArray layers = generator.getAsJsonObject("settings").getAsJsonArray("layers");
        List<BlockState> column = new ArrayList<>();
        for (JsonElement layer : layers) {
            JsonObject l = layer.getAsJsonObject();
            Block block = BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation(l.get("block").getAsString()));
            for (int i = 0; i < l.get("height").getAsInt(); i++) column.add(block.m_49966_());
        }
        if (column.isEmpty()) return Level.BaseLayer.VOID;
        return new Level.BaseLayer() {
            @Override
            public BlockState at(int x, int y, int z) {
                // The column always starts at y -64, whatever min_y the dimension type sets. For
                // example, three layers fill y -64 to -62, and height then returns 3 - 64 = -61.
                int i = y + 64;
                return i >= 0 && i < column.size() ? column.get(i) : Level.BaseLayer.VOID.at(x, y, z);
            }

            @Override
            public int height(int x, int z) {
                return column.size() - 64;
            }
        };
    }
}
