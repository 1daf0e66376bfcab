// Stand-in of a Paper server's console (no server can be had here): reads plugin.yml, creates and
// enables the plug-in, then turns each typed line into what a player, the console or the server does.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.block.BlockFace;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerVelocityEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.Vector;
import org.yaml.snakeyaml.Yaml;

public final class Console {
    private final StandInServer server;
    private final File serverFolder;
    private final CommandSender console;
    private JavaPlugin plugin;

    /**
     * With vault, a plug-in named Vault is installed with an in-memory economy as its Economy.
     */
    public Console(File serverFolder, boolean vault, PrintStream out) {
        this.serverFolder = serverFolder;
        this.server = new StandInServer(out);
        this.console = new ConsoleSender(server);
        Bukkit.setServer(server);
        Logger root = Logger.getLogger("");
        for (Handler handler : root.getHandlers()) {
            root.removeHandler(handler);
        }
        root.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                out.println("[" + record.getLevel() + "] [" + record.getLoggerName() + "] " + record.getMessage());
            }

            @Override
            public void flush() {
                out.flush();
            }

            @Override
            public void close() {
            }
        });
        if (vault) {
            // Vault here is only a name with a registered economy; it is never enabled and has no
            // class of its own.
            Plugin vaultPlugin = () -> "Vault";
            server.addPlugin(vaultPlugin);
            server.register(Economy.class, new VaultEconomy(), vaultPlugin, ServicePriority.Normal);
        }
    }

    /**
     * Creates the class that plugin.yml names as main, with the commands it declares, and enables it.
     */
    @SuppressWarnings("unchecked")
    public void start() throws ReflectiveOperationException, IOException {
        Map<String, Object> description;
        try (InputStream in = Console.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        // Only name, main, version and commands (with aliases and usage) are read; other
        // plugin.yml keys such as depend or permissions have no effect here.
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(server, name, new File(serverFolder, "plugins/" + name));
        Map<String, Map<String, Object>> commands = (Map<String, Map<String, Object>>) description.get("commands");
        for (Map.Entry<String, Map<String, Object>> entry : commands.entrySet()) {
            PluginCommand command = new PluginCommand(entry.getKey(), plugin);
            Map<String, Object> details = entry.getValue() == null ? Map.of() : entry.getValue();
            Object aliases = details.getOrDefault("aliases", List.of());
            command.setAliases(aliases instanceof List ? (List<String>) aliases : List.of((String) aliases));
            if (details.containsKey("usage")) {
                command.setUsage((String) details.get("usage"));
            }
            server.addCommand(command);
        }
        server.addPlugin(plugin);
        server.getLogger().info("Enabling " + name + " v" + description.get("version"));
        plugin.onEnable();
    }

    public void stop() {
        server.getLogger().info("Disabling " + plugin.getName());
        plugin.onDisable();
    }

    /**
     * Runs one typed line; false once the line is stop. A line that fails is reported and the
     * console goes on.
     */
    public boolean execute(String line) {
        server.print("> " + line);
        String[] words = line.stripLeading().split("\\s+", 3);
        try {
            switch (words[0]) {
                case "" -> { }
                case "stop" -> {
                    return false;
                }
                case "join" -> server.join(words[1]);
                case "quit" -> server.quit(words[1]);
                case "op" -> player(words[1]).setOp(true);
                case "perm" -> player(words[1]).addPermission(words[2].strip());
                case "wait" -> waitSeconds(Double.parseDouble(words[1]));
                case "drop" -> server.world().drop(words[1].equals("orb"), location(words[2]));
                case "console" -> command(console, words[1] + (words.length > 2 ? " " + words[2] : ""), false);
                default -> act(player(words[0]), words[1], words.length > 2 ? words[2] : "");
            }
        } catch (RuntimeException | InterruptedException e) {
            server.print("! " + e);
            e.printStackTrace();
        }
        return true;
    }

    private void act(StandInPlayer player, String action, String rest) {
        if (action.startsWith("/")) {
            command(player, (action + " " + rest).strip(), false);
            return;
        }
        switch (action) {
            case "tab" -> command(player, rest, true);
            case "chat" -> {
                AsyncPlayerChatEvent event =
                        new AsyncPlayerChatEvent(true, player, rest, new HashSet<>(server.getOnlinePlayers()));
                server.callEvent(event);
                if (!event.isCancelled()) {
                    server.print("[chat] <" + player.getName() + "> " + event.getMessage());
                }
            }
            case "move" -> {
                Location from = player.getLocation();
                Location to = location(rest);
                PlayerMoveEvent event = new PlayerMoveEvent(player, from, to);
                server.callEvent(event);
                if (event.isCancelled()) {
                    server.print("* " + player.getName() + " stays at " + StandInServer.where(from));
                } else {
                    player.moveTo(to);
                }
            }
            case "hurt" -> {
                EntityDamageEvent damage = new EntityDamageEvent(player, DamageCause.ENTITY_ATTACK, 1);
                server.callEvent(damage);
                server.print("* " + player.getName() + (damage.isCancelled() ? " takes no damage" : " takes damage"));
                PlayerVelocityEvent knockback = new PlayerVelocityEvent(player, new Vector(0, 0.4, 0));
                server.callEvent(knockback);
                server.print("* " + player.getName() + (knockback.isCancelled() ? " is not" : " is") + " knocked back");
            }
            case "die" -> {
                server.callEvent(new PlayerDeathEvent(player, new ArrayList<>(), 0, player.getName() + " died"));
                server.print("* " + player.getName() + " dies at " + StandInServer.where(player.getLocation()));
                // Unlike Paper, the player is moved to spawn at once, with no respawn screen and
                // no respawn event.
                player.teleport(server.world().spawn());
            }
            case "use" -> server.callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR,
                    player.getInventory().getItem(Integer.parseInt(rest.strip())), null, BlockFace.SELF));
            default -> server.print("! unknown action " + action);
        }
    }

    /**
     * Runs the command, or with tab prints its completions; the label may be an alias.
     */
    private void command(CommandSender sender, String commandLine, boolean tab) {
        if (!commandLine.startsWith("/")) {
            server.print("! a command starts with /");
            return;
        }
        String[] split = commandLine.substring(1).split(" ", -1);
        String label = split[0];
        String[] args = Arrays.copyOfRange(split, 1, split.length);
        PluginCommand command = server.getPluginCommand(label);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
        } else if (tab) {
            List<String> completions = command.tabComplete(sender, label, args);
            server.print("[" + sender.getName() + " tab] " + String.join(", ", completions));
        } else {
            command.execute(sender, label, args);
        }
    }

    private StandInPlayer player(String name) {
        StandInPlayer player = (StandInPlayer) server.getPlayerExact(name);
        if (player == null) {
            throw new IllegalArgumentException("no player " + name + " has joined");
        }
        return player;
    }

    private Location location(String coordinates) {
        String[] xyz = coordinates.strip().split("\\s+");
        return new Location(server.world(), Double.parseDouble(xyz[0]), Double.parseDouble(xyz[1]),
                Double.parseDouble(xyz[2]));
    }

    /**
     * 20 ticks a second, in real time, since the plug-in also counts in milliseconds.
     */
    private void waitSeconds(double seconds) throws InterruptedException {
        // Unlike a Paper server, ticks pass only here; for example, wait 1.5 runs 30 ticks, each
        // due 50 ms after the one before.
        long start = System.currentTimeMillis();
        for (long tick = 1; tick <= Math.round(seconds * 20); tick++) {
            server.tick();
            long due = start + tick * 50;
            Thread.sleep(Math.max(0, due - System.currentTimeMillis()));
        }
    }

    /**
     * Usage: Console [server folder] [--vault]; the lines come from standard input, and its end
     * stops the server as stop does.
     */
    public static void main(String[] args) throws Exception {
        List<String> options = new ArrayList<>(Arrays.asList(args));
        boolean vault = options.remove("--vault");
        File folder = new File(options.isEmpty() ? "server" : options.get(0));
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        Console console = new Console(folder, vault, out);
        console.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null && console.execute(line)) {
            // one line a step
        }
        console.stop();
    }

    private record ConsoleSender(StandInServer server) implements CommandSender {
        @Override
        public void sendMessage(String message) {
            server.print("[console] " + message);
        }

        @Override
        public String getName() {
            return "console";
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }

        @Override
        public boolean isOp() {
            return true;
        }
    }
}
