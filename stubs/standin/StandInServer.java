// Stand-in of a Paper server (none can be had here): its players, one world, plug-ins, event
// listeners, services and a scheduler that runs tasks by tick. It prints what happens.
package standin;

import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/**
 * One object serves as server, plug-in manager, scheduler and services manager, printing what
 * happens to the shared stream. Players are keyed by lower-cased name; a player who quits is kept
 * in left so that a later join calls rejoin. Listeners and tasks sit in lists that callEvent and
 * tick walk over copies of, so a handler or task may register or schedule more while they run.
 */
public final class StandInServer implements Server, PluginManager, BukkitScheduler, ServicesManager {
    private final PrintStream out;
    private final StandInWorld world = new StandInWorld(this);
    private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
    private final Map<String, StandInPlayer> left = new HashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<Plugin> plugins = new ArrayList<>();
    private final List<Map.Entry<Listener, Method>> handlers = new ArrayList<>();
    private final Map<Class<?>, RegisteredServiceProvider<?>> services = new HashMap<>();
    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;

    public StandInServer(PrintStream out) {
        this.out = out;
    }

    void print(String line) {
        out.println(line);
    }

    static String where(Location location) {
        return String.format(Locale.ROOT, "%s %.1f %.1f %.1f", location.getWorld().getName(), location.getX(),
                location.getY(), location.getZ());
    }

    StandInWorld world() {
        return world;
    }

    /**
     * A player joins at the world spawn; the same name always has the same UUID, as on an offline-mode
     * server.
     */
    void join(String name) {
        if (getPlayerExact(name) != null) {
            print("! " + name + " is already online");
            return;
        }
        StandInPlayer earlier = left.remove(name.toLowerCase(Locale.ROOT));
        StandInPlayer player = earlier == null ? new StandInPlayer(this, name, world.spawn()) : earlier.rejoin();
        players.put(name.toLowerCase(Locale.ROOT), player);
        print("* " + name + " joins at " + where(player.getLocation()));
        callEvent(new PlayerJoinEvent(player, "§e" + name + " joined the game"));
    }

    /**
     * The player leaves; joining again under the same name makes a new Player object, as on a real server.
     */
    void quit(String name) {
        // Unlike Paper, no PlayerQuitEvent is called, so listeners never learn of the quit.
        StandInPlayer player = players.remove(name.toLowerCase(Locale.ROOT));
        if (player == null) {
            print("! " + name + " is not online");
            return;
        }
        left.put(name.toLowerCase(Locale.ROOT), player);
        print("* " + name + " leaves");
    }

    void addPlugin(Plugin plugin) {
        plugins.add(plugin);
    }

    /**
     * The command answers to its name and each of its aliases.
     */
    void addCommand(PluginCommand command) {
        commands.put(command.getName().toLowerCase(Locale.ROOT), command);
        for (String alias : command.getAliases()) {
            commands.put(alias.toLowerCase(Locale.ROOT), command);
        }
    }

    /**
     * One tick: entities age, then every task that is due runs; a timer's period is at least one tick.
     */
    void tick() {
        currentTick++;
        world.tick();
        for (Task task : new ArrayList<>(tasks)) {
            if (!task.cancelled && task.nextRun <= currentTick) {
                if (task.period < 0) {
                    task.cancelled = true;
                } else {
                    task.nextRun += Math.max(1, task.period);
                }
                task.runnable.run();
            }
        }
        tasks.removeIf(task -> task.cancelled);
    }

    @Override
    public Player getPlayerExact(String name) {
        return players.get(name.toLowerCase(Locale.ROOT));
    }

    /**
     * The exact name first, else the first online player whose name starts with it.
     */
    @Override
    public Player getPlayer(String name) {
        Player exact = getPlayerExact(name);
        if (exact != null) {
            return exact;
        }
        // Paper prefers the prefix match closest in length to the name; here the first in join
        // order wins.
        for (Player player : players.values()) {
            if (player.getName().toLowerCase(Locale.ROOT).startsWith(name.toLowerCase(Locale.ROOT))) {
                return player;
            }
        }
        return null;
    }

    @Override
    public Player getPlayer(UUID id) {
        for (Player player : players.values()) {
            if (player.getUniqueId().equals(id)) {
                return player;
            }
        }
        return null;
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return new ArrayList<>(players.values());
    }

    @Override
    public int broadcastMessage(String message) {
        print("[broadcast] " + message);
        return players.size();
    }

    @Override
    public List<World> getWorlds() {
        return List.of(world);
    }

    @Override
    public World getWorld(String name) {
        return world.getName().equals(name) ? world : null;
    }

    /**
     * A player who is not online is known by the UUID alone.
     */
    @Override
    public OfflinePlayer getOfflinePlayer(UUID id) {
        Player online = getPlayer(id);
        return online != null ? online : new OfflinePlayer() {
            @Override
            public String getName() {
                return null;
            }

            @Override
            public UUID getUniqueId() {
                return id;
            }

            @Override
            public boolean isOnline() {
                return false;
            }
        };
    }

    @Override
    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase(Locale.ROOT));
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    @Override
    public ServicesManager getServicesManager() {
        return this;
    }

    @Override
    public Logger getLogger() {
        return Logger.getLogger("Server");
    }

    @Override
    public Plugin getPlugin(String name) {
        for (Plugin plugin : plugins) {
            if (plugin.getName().equals(name)) {
                return plugin;
            }
        }
        return null;
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are found, and the priority and ignoreCancelled settings of the
        // annotation are ignored, unlike Paper, which sorts handlers by priority.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class)) {
                handlers.add(Map.entry(listener, method));
            }
        }
    }

    /**
     * Hands the event to each handler whose parameter type it is, in the order they registered.
     */
    @Override
    public void callEvent(Event event) {
        for (Map.Entry<Listener, Method> handler : new ArrayList<>(handlers)) {
            if (handler.getValue().getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.getValue().invoke(handler.getKey(), event);
                } catch (InvocationTargetException e) {
                    // Unlike Paper, which logs a failing handler and goes on, the exception stops
                    // the remaining handlers and reaches the caller.
                    throw new IllegalStateException("Could not pass " + event.getClass().getSimpleName(), e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    @Override
    public <T> void register(Class<T> service, T provider, Plugin plugin, ServicePriority priority) {
        // One provider per service: a later registration replaces the earlier one, with no
        // ordering by priority.
        services.put(service, new RegisteredServiceProvider<>(service, provider, priority, plugin));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        return (RegisteredServiceProvider<T>) services.get(service);
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return runTaskTimer(plugin, task, 0, -1);
    }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return runTaskTimer(plugin, task, delay, -1);
    }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        Task scheduled = new Task(task, currentTick + delay, period);
        tasks.add(scheduled);
        return scheduled;
    }

    private static final class Task implements BukkitTask {
        private final Runnable runnable;
        private final long period;
        private long nextRun;
        private boolean cancelled;

        private Task(Runnable runnable, long nextRun, long period) {
            this.runnable = runnable;
            this.nextRun = nextRun;
            this.period = period;
        }

        @Override
        public void cancel() {
            cancelled = true;
        }
    }
}
