// Stand-in host part: the start. Boots the mod with one player logged in, prints what loaded, then runs
// the server at 20 ticks a second and reads lines from standard input: a line starting with / is a
// command of the player (operator level 4, or the one "op" set); other lines are the player's actions
// (see README). What the player is sent is printed. End of input stops the server.
package host;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.BookEditScreen;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.TagParser;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.Container;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;

public final class Main {
    /**
     * Queued by the reader thread once input ends or reading fails; when the server loop sees it,
     * it stops the host and exits.
     */
    private static final String END = "\0end";
    /** The player's operator level, as commands see it. */
    private static int op = 4;

    private Main() {}

    public static void main(String[] args) throws Exception {
        // Immersive Portals support stays on unless IMMERSIVE_PORTALS is "off" in any letter case;
        // an unset variable gives null, which never equals "off".
        boolean portals = !"off".equalsIgnoreCase(System.getenv("IMMERSIVE_PORTALS"));
        Host host = Host.boot(new Host.Options(Host.Options.defaults().configDir(), portals));
        printLoaded(host);
        host.player.messageListener = r -> System.out.println((r.actionBar() ? "[action bar] " : "[chat] ") + r.message().getString());

        LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) lines.add(line);
            } catch (Exception e) {
                e.printStackTrace();
            }
            lines.add(END);
        }, "stdin");
        reader.setDaemon(true);
        reader.start();

        // The server thread: a tick every 50 ms; lines run between ticks, a "wait" holds the next ones back.
        long next = System.nanoTime();
        // Counts the ticks still to skip. While it is above zero, no queued line runs. For
        // example, "wait 3" at one tick lets three ticks pass with no lines, and the next line
        // runs after the fourth tick.
        int waitTicks = 0;
        while (true) {
            host.tick();
            if (waitTicks > 0) {
                waitTicks--;
            } else {
                String line;
                while (waitTicks == 0 && (line = lines.poll()) != null) {
                    if (line.equals(END)) {
                        host.stop();
                        System.out.println("Server stopped.");
                        System.exit(0);
                    }
                    waitTicks = run(host, line.strip());
                }
            }
            // The deadline moves 50 ms on from the previous deadline, not from now, so a slow tick
            // only shortens or skips the next sleep. The sleep is split into whole milliseconds
            // plus the leftover nanoseconds.
            next += 50_000_000L;
            long sleep = next - System.nanoTime();
            if (sleep > 0) Thread.sleep(sleep / 1_000_000L, (int) (sleep % 1_000_000L));
        }
    }

    private static void printLoaded(Host host) {
        String ns = host.modId + ":";
        long items = count(ForgeRegistries.ITEMS, ns);
        long blocks = count(ForgeRegistries.BLOCKS, ns);
        long sounds = count(ForgeRegistries.SOUND_EVENTS, ns);
        int packets = NetworkRegistry.channels().entrySet().stream().filter(e -> e.getKey().toString().startsWith(ns))
                .mapToInt(e -> e.getValue().messageCount()).sum();
        System.out.println("Loaded mod " + host.modId + ": " + items + " items, " + blocks + " blocks, " + sounds
                + " sounds, " + packets + " packets");
        List<String> levels = new ArrayList<>();
        for (ServerLevel level : host.server.m_129785_()) levels.add(level.m_46472_().m_135782_().toString());
        System.out.println("Levels: " + String.join(", ", levels));
        System.out.println("Immersive Portals: " + (ModList.get().isLoaded("immersive_portals") ? "installed" : "not installed"));
        System.out.println("Player " + host.player.m_36316_().getName() + " logged in at " + host.player.m_20182_());
    }

    private static <V> long count(IForgeRegistry<V> registry, String namespace) {
        return registry.getValues().stream().filter(v -> registry.getKey(v).toString().startsWith(namespace)).count();
    }

    /** Runs one line; returns how many ticks to wait before the next. */
    private static int run(Host host, String line) {
        if (line.isEmpty() || line.startsWith("#")) return 0;
        if (line.startsWith("/")) {
            // The player is the command source at the current op level, which the "op" action
            // changes for all later commands.
            host.commands.performPrefixedCommand(new CommandSourceStack(host.player, op), line);
            return 0;
        }
        String[] a = line.split("\\s+");
        ServerPlayer p = host.player;
        try {
            switch (a[0]) {
                case "wait" -> {
                    return Integer.parseInt(a[1]);
                }
                case "give" -> {
                    // Splits at most four ways so an NBT tag containing spaces stays whole in
                    // g[3]. For example, "give x 2 {a:1, b:2}" leaves g[3] = "{a:1, b:2}".
                    String[] g = line.split("\\s+", 4);
                    ItemStack stack = new ItemStack(known(ForgeRegistries.ITEMS, a[1]), a.length > 2 ? Integer.parseInt(a[2]) : 1);
                    if (g.length > 3) stack.m_41751_(TagParser.parseTag(g[3]));
                    p.m_150109_().m_36054_(stack);
                    say("gave " + a[1]);
                }
                case "select" -> p.m_150109_().f_35977_ = Integer.parseInt(a[1]);
                case "offhand" -> p.m_8061_(EquipmentSlot.OFFHAND, a[1].equals("empty") ? ItemStack.f_41583_
                        : new ItemStack(known(ForgeRegistries.ITEMS, a[1])));
                case "sneak" -> p.m_20260_(a[1].equals("on"));
                case "look" -> {
                    p.m_146922_(Float.parseFloat(a[1]));
                    p.m_5616_(Float.parseFloat(a[1]));
                    p.m_146926_(Float.parseFloat(a[2]));
                }
                case "tp" -> {
                    // A fifth argument names the target dimension by id. Without it the player
                    // stays in its own level, and yaw and pitch are kept either way.
                    ServerLevel level = a.length > 4 ? host.server.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, id(a[4]))) : p.m_284548_();
                    p.m_8999_(level, d(a[1]), d(a[2]), d(a[3]), p.m_146908_(), p.m_146909_());
                }
                case "use" -> say("use: " + Actions.rightClick(p));
                case "useon" -> say("useon: " + Actions.rightClickBlock(p, pos(a, 1), Direction.m_122402_(a[4])));
                case "leftclick" -> Actions.leftClickBlock(p, pos(a, 1), Direction.m_122402_(a[4]));
                case "break" -> say("break: " + Actions.breakBlock(p, pos(a, 1)));
                case "setblock" -> p.m_284548_().m_7731_(pos(a, 1), state(a[4]), 3);
                case "loot" -> {
                    if (p.m_284548_().m_7702_(pos(a, 1)) instanceof RandomizableContainerBlockEntity c) c.setLootTable(id(a[4]), 0L);
                }
                case "summon" -> {
                    Entity e = known(ForgeRegistries.ENTITY_TYPES, a[1]).m_20615_(p.m_9236_());
                    e.m_7678_(d(a[2]), d(a[3]), d(a[4]), 0, 0);
                    say("summon " + a[1] + ": " + p.m_9236_().m_7967_(e));
                }
                case "attack" -> Actions.attack(p, nearest(p, a[1]));
                case "hit" -> say("hit by " + a[1] + ": " + ((Mob) nearest(p, a[1])).doHurtTarget(p));
                case "interact" -> Actions.interact(p, nearest(p, a[1]), InteractionHand.MAIN_HAND);
                case "toss" -> Actions.toss(p);
                case "eat" -> Actions.finishUsingItem(p, InteractionHand.MAIN_HAND);
                case "craft" -> say("craft: " + Actions.craft(p, ForgeRegistries.ITEMS.getValue(id(a[1]))));
                case "setspawn" -> say("setspawn: " + Actions.setSpawn(p, pos(a, 1)));
                case "take" -> Actions.takeAll(p, pos(a, 1));
                case "put" -> {
                    if (p.m_284548_().m_7702_(pos(a, 1)) instanceof Container c) {
                        c.m_6836_(Integer.parseInt(a[4]), p.m_21205_());
                        p.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
                    }
                }
                case "xp" -> p.f_36078_ = Integer.parseInt(a[1]);
                case "effects" -> say("health " + p.m_21223_() + ", food " + p.m_36324_().m_38702_() + ", saturation "
                        + p.m_36324_().m_38722_() + ", xp level " + p.f_36078_ + ", effects " + p.m_21220_());
                case "op" -> op = Integer.parseInt(a[1]);
                case "weather" -> {
                    ServerLevel overworld = host.server.m_129783_();
                    // With no argument the weather is left unchanged and only reported; an unknown
                    // name throws and is printed as failed.
                    switch (a.length > 1 ? a[1] : "") {
                        case "clear" -> overworld.m_8606_(6000, 0, false, false);
                        case "rain", "thunder" -> overworld.m_8606_(0, 6000, true, a[1].equals("thunder"));
                        case "" -> {}
                        default -> throw new IllegalArgumentException("unknown weather " + a[1]);
                    }
                    say("weather: raining " + overworld.m_46471_() + ", thundering " + overworld.m_46470_());
                }
                case "tabs" -> BuiltInRegistries.CREATIVE_MODE_TAB.forEach(tab -> say("tab " + BuiltInRegistries.CREATIVE_MODE_TAB.m_7981_(tab)
                        + " \"" + tab.getDisplayName().getString() + "\" icon " + tab.getIconItem() + ": "
                        + tab.getDisplayItems(new CreativeModeTab.ItemDisplayParameters(op >= 2)).stream().map(ItemStack::toString).collect(Collectors.joining(", "))));
                case "relogin" -> {
                    Actions.logout(p);
                    Actions.login(p);
                }
                case "tooltip" -> {
                    List<net.minecraft.network.chat.Component> lines = new ArrayList<>();
                    ItemStack stack = a.length > 1 ? new ItemStack(known(ForgeRegistries.ITEMS, a[1])) : p.m_21205_();
                    stack.m_41720_().m_7373_(stack, host.client.f_91073_, lines, net.minecraft.world.item.TooltipFlag.NORMAL);
                    say("tooltip of " + (a.length > 1 ? "a new " + a[1] : "the held " + stack(stack)) + ": " + lines.stream().map(c -> c.getString()).toList());
                }
                case "trades" -> Actions.offers(host, (AbstractVillager) nearest(p, a[1]), VillagerProfession.f_35588_, Integer.parseInt(a[2]))
                        .forEach(o -> say("offer: " + o.getCostA() + " + " + o.getCostB() + " -> " + o.getResult() + " " + o.getResult().m_41783_()));
                case "block" -> say(p.m_9236_().m_8055_(pos(a, 1)).toString() + contents(p.m_9236_().m_7702_(pos(a, 1))));
                case "pos" -> say(p.m_9236_().m_46472_().m_135782_() + " " + p.m_20182_() + " yaw " + p.m_146908_());
                case "inv" -> {
                    List<ItemStack> all = new ArrayList<>(p.m_150109_().f_35974_);
                    all.addAll(p.m_150109_().f_35975_);
                    all.addAll(p.m_150109_().f_35976_);
                    say("inventory: " + all.stream().filter(s -> !s.m_41619_()).map(Main::stack).collect(Collectors.joining(", ")));
                }
                case "entities" -> p.m_9236_().entities().stream().filter(e -> e != p && e.m_20182_().m_82554_(p.m_20182_()) < 32)
                        .forEach(e -> say("entity: " + describe(e)));
                case "screen" -> {
                    Screen screen = host.client.screen;
                    say("screen: " + (screen == null ? "none" : screen.getTitle().getString()));
                    if (screen != null) {
                        host.client.renderFrame(0.0f).texts().forEach(t -> say("  text: " + t));
                        screen.buttons().forEach(b -> say("  button: " + b.getMessage().getString()));
                    }
                }
                case "press" -> {
                    // The label is everything after the first six characters ("press "), so it may
                    // contain spaces.
                    Button b = host.client.screen.button(line.substring(6));
                    b.press();
                }
                case "type" -> host.client.screen.editBoxes().get(Integer.parseInt(a[1])).setValue(a[2]);
                case "book" -> {
                    BookEditScreen book = (BookEditScreen) host.client.screen;
                    // Pages are separated by "|". Each page after the first is typed on a new
                    // page, then the book is saved.
                    String[] pages = line.substring(5).split("\\|");
                    for (int i = 0; i < pages.length; i++) {
                        if (i > 0) book.nextPage();
                        book.type(pages[i]);
                    }
                    book.save();
                }
                case "hud" -> {
                    host.client.renderFrame(0.0f).textures().forEach(t -> say("hud texture: " + t));
                    say("grayscale effect: " + host.client.f_91063_.currentEffect());
                    say("particles: " + host.client.f_91061_.all().size());
                    Minecraft mc = host.client;
                    say("animated textures: " + (mc.animationsHeld ? "held" : "running"));
                    for (Entity e : mc.f_91073_.m_104735_()) {
                        if (e != mc.f_91074_ && e.m_20182_().m_82554_(mc.f_91074_.m_20182_()) < 32) {
                            say("client entity: " + BuiltInRegistries.ENTITY_TYPE.m_7981_(e.m_6095_()) + " at " + e.m_20182_() + " yaw " + e.m_146908_());
                        }
                    }
                    mc.m_91106_().heard.forEach(s -> say("sound: " + s));
                    mc.m_91106_().heard.clear();
                }
                default -> say("unknown action: " + a[0]);
            }
        } catch (RuntimeException e) {
            say("failed: " + line + " (" + e + ")");
        }
        return 0;
    }

    private static void say(String text) {
        System.out.println("> " + text);
    }

    private static ResourceLocation id(String s) {
        return new ResourceLocation(s);
    }

    /** The registry's value under an id; an unknown id is an error, not the registry's default. */
    private static <V> V known(IForgeRegistry<V> registry, String id) {
        if (!registry.containsKey(id(id))) throw new IllegalArgumentException("unknown id " + id);
        return registry.getValue(id(id));
    }

    /** A stack with its tag. */
    private static String stack(ItemStack s) {
        return s + (s.m_41782_() ? " " + s.m_41783_() : "");
    }

    private static double d(String s) {
        return Double.parseDouble(s);
    }

    private static BlockPos pos(String[] a, int i) {
        return new BlockPos(Integer.parseInt(a[i]), Integer.parseInt(a[i + 1]), Integer.parseInt(a[i + 2]));
    }

    /** An entity's type and place, with what the jobs change on it: item, colour, target, health, yaw, fire. */
    private static String describe(Entity e) {
        String text = BuiltInRegistries.ENTITY_TYPE.m_7981_(e.m_6095_()) + " at " + e.m_20182_();
        if (e instanceof net.minecraft.world.entity.item.ItemEntity item) text += " holding " + item.m_32055_();
        if (e instanceof Sheep sheep) text += " colour " + sheep.getColor();
        if (e instanceof net.minecraft.world.entity.ExperienceOrb orb) text += " worth " + orb.getValue();
        if (e instanceof net.minecraft.world.entity.LivingEntity living) {
            text += " health " + living.m_21223_() + " yaw " + living.m_146908_() + " motion " + living.m_20184_();
        }
        if (e instanceof net.minecraft.world.entity.Mob mob && mob.m_5448_() != null) {
            text += " targets " + BuiltInRegistries.ENTITY_TYPE.m_7981_(mob.m_5448_().m_6095_()) + " at " + mob.m_5448_().m_20182_();
        }
        if (e.m_6060_()) text += " burning " + e.m_20094_() + " ticks";
        return text;
    }

    private static Entity nearest(ServerPlayer p, String type) {
        // Picks the entity of that type closest to the player by squared distance, never the
        // player itself. If there is none it throws, and the action is reported as failed.
        return p.m_9236_().entities().stream()
                .filter(e -> e != p && BuiltInRegistries.ENTITY_TYPE.m_7981_(e.m_6095_()).equals(id(type)))
                .min(Comparator.comparingDouble(e -> e.m_20182_().m_82557_(p.m_20182_())))
                .orElseThrow(() -> new IllegalArgumentException("no " + type + " here"));
    }

    /** A block state written as id[name=value,...]. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static BlockState state(String text) {
        int bracket = text.indexOf('[');
        BlockState state = known(ForgeRegistries.BLOCKS, bracket < 0 ? text : text.substring(0, bracket)).m_49966_();
        if (bracket < 0) return state;
        // Assumes the text ends with "]". A name that matches no property is ignored, while a
        // value the property rejects throws through orElseThrow.
        for (String pair : text.substring(bracket + 1, text.length() - 1).split(",")) {
            String[] kv = pair.split("=");
            for (Property prop : state.getProperties()) {
                if (prop.getName().equals(kv[0])) state = state.m_61124_(prop, (Comparable) prop.getValue(kv[1]).orElseThrow());
            }
        }
        return state;
    }

    private static String contents(BlockEntity be) {
        if (!(be instanceof Container c)) return "";
        List<String> items = new ArrayList<>();
        for (int i = 0; i < c.m_6643_(); i++) {
            if (!c.m_8020_(i).m_41619_()) items.add(i + "=" + stack(c.m_8020_(i)));
        }
        return " " + items;
    }
}
