/*
 * Exercises the client screens, HUD and notifications by feeding a GameHost payloads and console
 * lines, then reading the console's text dump of the open screen. start builds the host with seed
 * 42, wraps the client command sink so every command the screens send is recorded in sent, and
 * moves the player into the backrooms. Each test opens a screen by a command, a client-side use
 * callback or a payload through receive, then clicks or types and checks the printed screen and
 * recorded commands. The last test runs under a separate class loader and reaches every type by
 * reflection.
 */
package zenverex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import host.Launcher;
import host.game.Console;
import host.game.GameHost;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 25 and 26, and the screens of jobs 6, 7, 11 and 21, driven through the console's screen lines. */
class ClientScreensTest {
	/**
	 * The backrooms dimension's identifier, in the form the tp line takes.
	 */
	private static final String BACKROOMS = "the-backrooms-experience-737kqn2q:backrooms";

	@TempDir
	Path world;
	private GameHost host;
	private Console console;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final List<String> sent = new ArrayList<>();

	private void start() {
		host = new GameHost(world, 42L);
		console = new Console(host, new PrintStream(out, true, StandardCharsets.UTF_8));
		Consumer<String> sink = host.client.player.connection.commandSink;
		// Records each command and still forwards it, so the server runs it as before.
		host.client.player.connection.commandSink = command -> { sent.add(command); sink.accept(command); };
		run("tp 0 2 0 " + BACKROOMS, "tick");
	}

	private String run(String... lines) {
		// Clearing the buffer first means the method returns only the console output of these
		// lines.
		out.reset();
		for (String line : lines) console.run(line);
		return out.toString(StandardCharsets.UTF_8);
	}

	private void receive(CustomPacketPayload payload) {
		ServerPlayNetworking.send(host.player, payload);
		// One tick lets the client handle the payload.
		host.tick();
	}

	private String clickAt(int widget) {
		AbstractWidget w = host.client.screen.widgets().get(widget);
		// Clicks one pixel inside the widget's top-left corner; for example, a widget at 40, 60 is
		// clicked at 41, 61.
		return run("click " + (w.getX() + 1) + " " + (w.getY() + 1));
	}

	@Test
	void beMenusDrawObjectivesAndItemsWithTheirStatus() {
		start();
		// Each command needs a tick before its screen is printed.
		String menu = run("/be", "tick", "screen");
		assertTrue(menu.contains("Screen \"Backrooms Progress\"") && menu.contains("text \"1. Find the Red Room | Next\""), menu);
		String items = run("/be items", "tick", "screen");
		assertTrue(items.contains("text \"• Room Compass | Not found\""), items);
		run("esc");
		assertNull(host.client.screen);
	}

	@Test
	void colorLockDigitButtonsSendSlideLock() {
		start();
		receive(new BackroomsNetworking.BeUiPayload("slide", "SLIDE ACCESS", "Enter the color sequence."));
		assertTrue(run("screen").contains("Screen \"LEVEL 3 COLOR LOCK\""));
		// Widgets 0 to 4 hold the five digits, and each click steps a digit up by one: three
		// clicks on widget 0, seven on widget 2 and one on widget 4 give 30701.
		for (int i = 0; i < 3; i++) clickAt(0);
		for (int i = 0; i < 7; i++) clickAt(2);
		clickAt(4);
		assertTrue(run("screen").contains("button \"3\""));
		run("click VALIDATE");
		// Validate sends a single slide_lock command with the digits and closes the screen.
		assertEquals(List.of("backrooms slide_lock 30701"), sent);
		assertNull(host.client.screen);
	}

	@Test
	void accessTerminalShowsTheCodeAndZerosForAMalformedOne() {
		start();
		receive(new BackroomsNetworking.TerminalCodePayload("4821"));
		assertTrue(run("tick 10", "screen").contains("text \"4  8  2  1\""));
		receive(new BackroomsNetworking.TerminalCodePayload("48a1"));
		// A code containing a non-digit is shown as four zeros.
		assertTrue(run("tick 10", "screen").contains("text \"0  0  0  0\""));
	}

	@Test
	void exitDoorSendsSubmitOnlyForFourDigits() {
		start();
		BackroomsRoomRegistry.SpecialRoom blue = BackroomsRoomRegistry.get("blue_room").orElseThrow();
		BlockPos door = new BlockPos(blue.x(), 1, blue.z() + 7);
		assertTrue(ModBlocks.isCrossedExitDoorPart(host.client.level.getBlockState(door)));
		Runnable use = () -> UseBlockCallback.EVENT.invoker().interact(host.client.player, host.client.level, InteractionHand.MAIN_HAND, new BlockHitResult(door));
		use.run();
		// A code with a letter sends nothing and leaves the screen open with the typed text kept.
		run("type 12a4", "click ENTER");
		assertEquals(List.of(), sent);
		assertTrue(run("screen").contains("edit box \"4-digit code\" = \"12a4\""));
		use.run();
		run("type 123456", "click ENTER");
		// Six typed digits arrive as 1234, so only the first four reach the submit command.
		assertEquals(List.of("backrooms_submit 1234"), sent);
		assertNull(host.client.screen);
	}

	@Test
	void roomCompassRevealsOnceThenItsButtonIsInactive() {
		start();
		host.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.RED_ROOM_COMPASS));
		Runnable use = () -> UseItemCallback.EVENT.invoker().interact(host.client.player, host.client.level, InteractionHand.MAIN_HAND);
		use.run();
		String before = run("screen");
		// Before the reveal, both coordinates show ???.
		assertTrue(before.contains("text \"- Red Room\"") && before.contains("text \"X: ???\"") && before.contains("text \"Z: ???\""), before);
		run("click Reveal Coordinate");
		assertEquals(List.of("room_compass_reveal"), sent);
		use.run();
		BackroomsRoomRegistry.SpecialRoom red = BackroomsRoomRegistry.get("red_room").orElseThrow();
		String after = run("screen");
		// After one reveal, at least one of the red room's coordinates is shown.
		assertTrue(after.contains("text \"X: " + red.x() + "\"") || after.contains("text \"Z: " + red.z() + "\""), after);
		assertTrue(after.lines().anyMatch(line -> line.startsWith("  button \"Reveal Coordinate\"") && line.endsWith("(inactive)")), after);
		// The console reports that no widget took the click, so only one reveal command is ever
		// sent.
		assertTrue(run("click Reveal Coordinate").contains("Nothing took the click"));
		assertEquals(1, sent.size());
	}

	private List<String> notificationTexts() {
		GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
		TheBackroomsExperienceClient.renderProgressNotification(graphics, host.client);
		// Pairs each drawn text with the alpha byte of its colour and drops calls that have no
		// text.
		return graphics.calls().stream().map(call -> call.text() + "@" + (call.color() >>> 24)).filter(text -> !text.startsWith("null")).toList();
	}

	@Test
	void notificationsShowOneAtATimeAndFade() {
		start();
		// Waits up to 2000 ticks for two ticks in a row with no notification, so notifications
		// from startup do not show.
		for (int quiet = 0, i = 0; quiet < 2 && i < 2000; i++, host.tick()) quiet = notificationTexts().isEmpty() ? quiet + 1 : 0;
		ServerPlayNetworking.send(host.player, new BackroomsNetworking.BeUiPayload("notification", "FIRST", "one"));
		ServerPlayNetworking.send(host.player, new BackroomsNetworking.BeUiPayload("notification", "SECOND", ""));
		host.tick();
		// Only the first queued notification shows; its title and body are joined by two spaces,
		// and an empty body leaves the title alone.
		assertEquals(List.of("FIRST  one@255"), notificationTexts());
		for (int i = 0; i < 59; i++) host.tick();
		assertEquals(List.of("FIRST  one@255"), notificationTexts());
		host.tick();
		// The notification holds full alpha for 60 ticks, then fades, and is gone after 40 fade
		// ticks. This fits a linear fade: 255 × 39 / 40 ≈ 248.6, cut to 248.
		assertEquals(List.of("FIRST  one@248"), notificationTexts());
		for (int i = 0; i < 39; i++) host.tick();
		assertEquals(List.of(), notificationTexts());
		host.tick();
		// The second notification starts at once, at full alpha.
		assertEquals(List.of("SECOND@255"), notificationTexts());
		// A further 100 ticks cover the second notification's 60-tick hold and 40-tick fade.
		for (int i = 0; i < 100; i++) host.tick();
	}

	@Test
	void hudThroughTheTransformedGuiDrawsBarsVignetteAndNoclipOverlay() throws Exception {
		// The game runs from the launcher's loader, whose classes are separate from the test's own
		// copies, so every object is made and reached by reflection.
		ClassLoader loader = Launcher.gameLoader();
		Object game = loader.loadClass("host.game.GameHost").getConstructor(Path.class, long.class).newInstance(world, 42L);
		Constructor<?> consoleType = loader.loadClass("host.game.Console").getConstructors()[0];
		Object gameConsole = consoleType.newInstance(game, new PrintStream(out, true, StandardCharsets.UTF_8));
		var run = gameConsole.getClass().getMethod("run", String.class);
		Object player = game.getClass().getField("player").get(game);
		Class<?> playerState = loader.loadClass("zenverex.BackroomsPlayerState");
		Object state = playerState.getMethod("get", loader.loadClass("net.minecraft.world.entity.player.Player")).invoke(null, player);
		run.invoke(gameConsole, "tp 0 2 0 " + BACKROOMS);
		// Stability is set before the tick, and both values are set again after it, so the HUD
		// draws these values rather than ones the tick may have changed.
		state.getClass().getField("mentalStability").set(state, 10.0D);
		run.invoke(gameConsole, "tick");
		state.getClass().getField("stamina").set(state, 50.0D);
		state.getClass().getField("mentalStability").set(state, 10.0D);
		Object noclip = loader.loadClass("zenverex.BackroomsNetworking$NoclipCinematicPayload").getConstructor(int.class, int.class).newInstance(3, 2);
		// Looks up the send overload with the payload's first interface as its parameter type,
		// within the game loader.
		loader.loadClass("net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking").getMethod("send", player.getClass(), noclip.getClass().getInterfaces()[0]).invoke(null, player, noclip);
		out.reset();
		run.invoke(gameConsole, "hud");
		String hud = out.toString(StandardCharsets.UTF_8);
		// The bars are drawn in 96-pixel tracks, and the vignette draws 20 edge bands at this
		// stability.
		assertTrue(hud.contains("bar by textures/item/stamina_icon.png: filled to 46 of 96 px"), hud);
		assertTrue(hud.contains("bar by textures/item/mentality_icon.png: filled to 8 of 96 px"), hud);
		assertTrue(hud.contains("edge bands (vignette): 20"), hud);
		run.invoke(gameConsole, "tick");
		out.reset();
		run.invoke(gameConsole, "hud");
		// One tick later, the noclip overlay covers the window with two fills.
		assertTrue(out.toString(StandardCharsets.UTF_8).contains("window-covering fills (noclip overlay): 2,"), out.toString(StandardCharsets.UTF_8));
		run.invoke(gameConsole, "tick");
	}
}
