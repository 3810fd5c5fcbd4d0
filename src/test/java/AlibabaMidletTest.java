/*
 * Drives the midlet end to end in a headless MicroEmulator with an in-memory record store.
 * startPhone boots it once and waits for init and a first screen, and every test then shares that
 * midlet and the game's static state. await polls every 50 ms for about 5 s. choose presses keys
 * on a new MenuScreen that acts on the same midlet. play starts a game and then shows another
 * screen so the loop stops ticking, letting tests call tick themselves. Private midlet fields are
 * reached by reflection.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// Runs the MIDlet in MicroEmulator without a window; one phone serves every test.
public class AlibabaMidletTest {
	static AlibabaMidlet midlet;
	static Displayable firstScreen;

	@BeforeClass
	public static void startPhone() throws Exception {
		Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "AlibabaMidlet"});
		midlet = (AlibabaMidlet) MIDletBridge.getCurrentMIDlet();
		// helpScreen is set by init, which the menu's showNotify starts.
		await(() -> midlet.helpScreen != null && current() != null);
		firstScreen = current();
	}

	static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
			Thread.sleep(50);
		// The condition is checked once more after the loop, so a timeout fails the test.
		assertTrue(condition.getAsBoolean());
	}

	static Displayable current() {
		return midlet.display.getCurrent();
	}

	// The phone shows a screen a moment after setCurrent
	static void awaitScreen(Object screen) throws InterruptedException {
		await(() -> current() == screen);
	}

	static void awaitTitle(String title) throws InterruptedException {
		await(() -> title.equals(current().getTitle()));
	}

	static void choose(int item) {
		MenuScreen menu = new MenuScreen(midlet);
		for (int i = 0; i < item; i++)
			menu.keyPressed(menu.getKeyCode(Canvas.DOWN));
		menu.keyPressed(menu.getKeyCode(Canvas.FIRE));
	}

	// Starts a game from the menu and, once its level is laid out, holds its loop: the test ticks it
	static GameScreen play() throws Exception {
		GameScreen game = gameScreen();
		// Waits for any shot left over from an earlier test to finish first.
		await(() -> !GameScreen.shotActive);
		choose(0);
		awaitScreen(game);
		// changeLevel hides the player, so the level is ready only once the player shows again.
		await(() -> GameScreen.player.isVisible());
		// Showing a form makes isShown false, so the timer loop stops ticking.
		midlet.display.setCurrent(new Form("held"));
		await(() -> !game.isShown());
		return game;
	}

	@Test
	public void startShowsTheMenuAndAResumeKeepsTheGame() throws Exception {
		assertTrue(firstScreen instanceof MenuScreen);
		assertNotNull(midlet.helpScreen);
		GameScreen game = gameScreen();
		// Pausing and resuming must keep the same game screen.
		midlet.pauseApp();
		midlet.startApp();
		assertSame(game, gameScreen());
	}

	@Test
	public void languageSwitchesTheSaveForm() throws Exception {
		int language = ScoreStore.language;
		choose(2);
		assertEquals(1 - language, ScoreStore.language);
		midlet.saveScore();
		// Choosing item 2 flips the language, and the save form's title follows the language.
		awaitTitle(language == 1 ? "Lưu Điểm" : "Save Score");
		choose(2);
		midlet.saveScore();
		awaitTitle(language == 1 ? "Save Score" : "Lưu Điểm");
	}

	@Test
	public void playWalksAndShoots() throws Exception {
		GameScreen game = play();
		assertEquals(1, GameScreen.level);
		assertEquals(3, GameScreen.itemCount);
		assertTrue(GameScreen.items[2].isVisible());
		int x = GameScreen.player.getX();
		game.tick(GameCanvas.RIGHT_PRESSED);
		assertEquals(x + 3, GameScreen.player.getX());
		// Pressing left with fire turns the player left, so the shot faces left.
		game.tick(GameCanvas.LEFT_PRESSED | GameCanvas.FIRE_PRESSED);
		assertTrue(GameScreen.shotActive && game.shot.isVisible() && !GameScreen.facingRight);
		int shotX = game.shot.getX();
		await(() -> !GameScreen.shotActive);
		// The shot has moved 80 pixels left by the time it ends and is hidden.
		assertEquals(shotX - 80, game.shot.getX());
		assertFalse(game.shot.isVisible());
		game.loop.cancel();
	}

	@Test
	public void aKilledObjectComesBackOutsideThePlayersZone() throws Exception {
		GameScreen game = play();
		GameScreen.player.setPosition(100, GameScreen.player.getY());
		FallingObject object = new FallingObject(new Sprite(GameScreen.images.fallingObjectImage()), 0);
		// Puts a type 0 object on the ground 20 pixels right of the player.
		object.sprite.setPosition(120, GameScreen.GROUND - 16);
		object.updateBounds();
		game.fallingObjects.addElement(object);
		int score = GameScreen.score;
		game.tick(GameCanvas.FIRE_PRESSED);
		assertFalse(object.sprite.isVisible());
		// Type 0 outside the bonus stage scores (0 + 1) * 10 = 10.
		assertEquals(score + 10, GameScreen.score);
		// Runs the delayed task for that index at once instead of waiting 3 s.
		new AnimationTask(game, null, 10, game.fallingObjects.indexOf(object)).run();
		assertTrue(object.sprite.isVisible());
		// The object comes back at least 32 pixels, half the player zone, right of the player, and
		// walking left.
		assertTrue(object.sprite.getX() >= 100 + GameScreen.playerZoneWidth / 2);
		assertTrue(object.speed < 0);
		game.loop.cancel();
	}

	@Test
	public void takingEveryItemEndsTheLevel() throws Exception {
		GameScreen game = play();
		for (int i = 0; i < 3; i++) {
			GameScreen.player.setPosition(GameScreen.items[i].getX(), GameScreen.player.getY());
			game.tick(0);
		}
		// 60 is 10 + 20 + 30, the values this test expects level 1 to place.
		assertEquals(60, GameScreen.score);
		assertEquals(2, GameScreen.level);
		// Level 2 gives stage 2, so four items are expected.
		assertEquals(2, GameScreen.stage);
		awaitScreen(midlet.helpScreen);
		await(() -> GameScreen.player.isVisible());
		assertEquals(4, GameScreen.itemCount);
		assertTrue(GameScreen.items[3].isVisible());
		// Any key other than # leads back from a level page to the game.
		midlet.helpScreen.keyPressed(Canvas.KEY_NUM5);
		awaitScreen(game);
		game.loop.cancel();
	}

	@Test
	public void aDropEndsTheGameAndSubmitSavesTheScore() throws Exception {
		GameScreen game = play();
		// This score marks the entry so it can be found in the table later.
		GameScreen.score = 70;
		Sprite drop = new Sprite(GameScreen.images.dropImage());
		// A drop placed on the player ends the game on the next tick.
		drop.setPosition(GameScreen.player.getX(), GameScreen.player.getY());
		game.drops.addElement(drop);
		game.tick(0);
		await(() -> current() instanceof Form && current().getTitle().matches("Save Score|Lưu Điểm"));
		((TextField) ((Form) current()).get(0)).setString("Ali");
		// submitCommand is private, so it is read by reflection.
		Field submit = AlibabaMidlet.class.getDeclaredField("submitCommand");
		submit.setAccessible(true);
		midlet.commandAction((Command) submit.get(midlet), current());
		awaitScreen(midlet.helpScreen);
		int i = 0;
		// The table is searched because scores from other tests may rank above this one.
		while (!"Ali".equals(ScoreStore.names[i]))
			i++;
		assertEquals(70, ScoreStore.scores[i]);
	}

	@Test
	public void theScoreTableKeepsTheBestFirst() {
		ScoreStore.count = 0;
		// After five entries the order is 40 (p1), 40 (p3), 20 (p2), 5 (p0), 1 (p4). Then 30
		// pushes out p4, and 0 is not above 5 so it is dropped.
		int[] pending = {5, 40, 20, 40, 1, 30, 0};
		for (int i = 0; i < pending.length; i++) {
			ScoreStore.pendingScore = pending[i];
			ScoreStore.addScore("p" + i);
		}
		assertEquals(ScoreStore.SIZE, ScoreStore.count);
		assertArrayEquals(new String[] {"p1", "p3", "p5", "p2", "p0"}, ScoreStore.names);
	}

	@Test
	public void helpShowsAndAKeyGoesBackToTheMenu() throws Exception {
		choose(1);
		awaitScreen(midlet.helpScreen);
		midlet.helpScreen.keyPressed(Canvas.KEY_NUM5);
		awaitScreen(midlet.menuScreen);
	}

	@Test
	public void buyingGoldUnpaidLeavesTheMoney() throws Exception {
		GameScreen game = gameScreen();
		int money = game.money;
		midlet.showHelp();
		midlet.helpScreen.keyPressed(Canvas.KEY_POUND);
		awaitTitle("Buying Money");
		// No message answers the purchase, so after half a second money must be unchanged and the
		// alert must not report success.
		Thread.sleep(500);
		assertEquals(money, game.money);
		assertNotEquals("1500$ added!", ((Alert) current()).getString());
		midlet.commandAction(Alert.DISMISS_COMMAND, current());
		awaitScreen(midlet.helpScreen);
	}

	@Test
	public void anSmsOnPort15292AddsGold() throws Exception {
		GameScreen game = gameScreen();
		int money = game.money;
		midlet.buyGold();
		awaitTitle("Buying Money");
		// A message with a port reaches the server connection opened on that port in this process.
		MessageConnection phone = (MessageConnection) Connector.open("sms://5550100:15292");
		TextMessage message = (TextMessage) phone.newMessage("text");
		message.setPayloadText("gold");
		phone.send(message);
		phone.close();
		await(() -> "1500$ added!".equals(((Alert) current()).getString()));
		assertEquals(money + 1500, game.money);
	}

	@Test
	public void exitSavesAndTheNextStartLoadsThem() throws Exception {
		// 900 is above every score the other tests add, so "Best" sits first.
		ScoreStore.pendingScore = 900;
		ScoreStore.addScore("Best");
		int language = ScoreStore.language;
		// Choosing item 3 exits, which is expected to save the table.
		choose(3);
		ScoreStore.names[0] = null;
		// Both values are spoiled after the save, so only a load can restore them.
		ScoreStore.language = 1 - language;
		midlet = new AlibabaMidlet();
		// startApp on a fresh midlet is expected to load what the exit saved.
		midlet.startApp();
		await(() -> ScoreStore.names[0] != null);
		assertEquals(language, ScoreStore.language);
		assertEquals("Best", ScoreStore.names[0]);
	}

	static GameScreen gameScreen() throws Exception {
		// gameScreen is private, so it is read by reflection.
		Field field = AlibabaMidlet.class.getDeclaredField("gameScreen");
		field.setAccessible(true);
		return (GameScreen) field.get(midlet);
	}
}
