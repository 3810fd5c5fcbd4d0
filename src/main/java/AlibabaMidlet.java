/*
 * Runs the MIDlet lifecycle and switches between the screens on the shared Display. startApp opens
 * an SMS server port, starts a receiver thread, builds the screens and shows the menu. buyGold
 * sends a text through SmsSender and shows an alert. Either run() or smsFailed later rewrites that
 * alert's text. run() blocks until one message arrives, then adds 1500 to gameScreen.money.
 * destroyApp cancels the menu timers, closes the port, releases the help screen and saves the
 * scores.
 */
import javax.microedition.io.Connector;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;

public class AlibabaMidlet
    extends MIDlet
    implements Runnable, CommandListener, MessageListener{
	
	private Form saveForm;
	private Command submitCommand;
	private TextField nameField;
	public Display display;
	MenuScreen menuScreen;
	private GameScreen gameScreen;	
	HelpScreen helpScreen;	
	private String playerName;
	public int langId = 1;
	private Message incomingMessage;
	private MessageConnection smsConnection = null;
	private Thread workerThread;
		
	private Alert buyAlert;
	private Command backCommand = new Command("Back", Command.BACK, 1);
	
	public HelpScreen sunnetCanvas;
	
	private SmsSender smsSender = new SmsSender(this);

	//===========================   LUU DIEM   ================================//
	public void saveScore()
	{
		// Language 0 gets Vietnamese labels and any other value gets English. A new submit command
		// is created on each call. commandAction matches it by identity, so only the latest form's
		// command is recognised.
		if(ScoreStore.language == 0){
			saveForm = new Form("Lưu Điểm");
			submitCommand = new Command("Ghi lại", Command.BACK, 0);
			nameField = new TextField("Tên", "", 30, TextField.ANY);
		} else {
			saveForm = new Form("Save Score");
			submitCommand = new Command("Submit", Command.BACK, 0);
			nameField = new TextField("Your Name:", "", 30, TextField.ANY);
		}
		saveForm.append(nameField);
		saveForm.addCommand(submitCommand);
		saveForm.setCommandListener(this);
		display.setCurrent(saveForm);
	}//============================================================//
	
	public AlibabaMidlet() {
		display = Display.getDisplay(this);
	}
	
	//================================   INIT   ==============================//	
	public void init() {		
		// gameScreen is passed as it stands now; it is only assigned in startApp or run(), so it
		// is null if init runs first.
		helpScreen = new HelpScreen(this, gameScreen);
		// Back and alert dismissal return here through sunnetCanvas.
		sunnetCanvas = helpScreen;
		
		try
		{
			ScoreStore.open();
			ScoreStore.load();			
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
		}
		Runtime.getRuntime().gc();
	}	
	
	public void startApp() {	
		if(menuScreen != null) // resumed after pauseApp: the port and the screens are still there
			return;
		
		try
		{
			// Server-mode connection with no host, only port 15292, so texts sent to that port
			// reach this MIDlet. If opening the port fails, the listener and the first receiver
			// thread are skipped, but the screens below are still built.
			smsConnection = (MessageConnection)Connector.open("sms://:" + 15292);
	 		smsConnection.setMessageListener(this);
	 		workerThread = new Thread(this);
	 		workerThread.start();	
	 		
		}		
		catch(Exception exception)
		{
			exception.printStackTrace();
		}
		
		menuScreen = new MenuScreen(this);
		gameScreen = new GameScreen(this);	
		gameScreen.initialize();	
		display.setCurrent(menuScreen);			
	}			
	
	public void pauseApp() {
	}	
	
	public void destroyApp(boolean unconditional) {
		// Each teardown stage has its own try, so a failure here does not stop the score save or
		// notifyDestroyed. One such failure is a null smsConnection after the port failed to open.
		try
		{
			Runtime.getRuntime().gc();
			smsConnection.close();
		}
		catch(Exception exception) { }		
		
		try {			
			menuScreen.animationTimer.cancel();
			menuScreen.timer.cancel();
			Runtime.getRuntime().gc();			
			helpScreen.release();
			Runtime.getRuntime().gc();			
		} catch (Exception exception) {							
		} 		
		menuScreen = null;		
		display = null;
		helpScreen = null;
		gameScreen = null;
		try
		{
			ScoreStore.save();
			ScoreStore.close();
								
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
		}		
		
		Runtime.getRuntime().gc();		
		notifyDestroyed();
	}	
	
	public void prepareForExit()
    {
		destroyApp(false);
    }
	
	//==========================   SHOW GAME   ===============================//
	public void showGame() {				
		gameScreen.setFullScreenMode(true);		
		gameScreen.startGame();	
		display.setCurrent(gameScreen);				
	}//=====================================================================//
	
	//==========================   SHOW HELP   =============================//
	public void showHelp() {
		helpScreen.setFullScreenMode(true);
		display.setCurrent(helpScreen);		
	}//=====================================================================//
	
	//==========================   SHOW HELP LEVEL   =============================//
	public void showHelp(int level) {
		helpScreen.setFullScreenMode(true);
		helpScreen.showPage(level);
		display.setCurrent(helpScreen);		
	}//=====================================================================//
	
	//==========================   SHOW ALERT   =============================//
	public void showAlert(Alert alert, Displayable next)
	{
		display.setCurrent(alert, next);
		Runtime.getRuntime().gc();
	}//=====================================================================//
	
	public void setMenuHelpNo(){		
	}
	
	//==========================   COMMAND ACTION   ==========================//	
	public void commandAction(Command command, Displayable displayable) {
		// The score is placed in ScoreStore.pendingScore before addScore receives the typed name.
		// An empty field gives an empty string, not null.
		if (command == submitCommand) {
			playerName = nameField.getString();
			//LUU DIEM			
			ScoreStore.pendingScore =  GameScreen.score;			
			ScoreStore.addScore(playerName);
			helpScreen.onScoreSaved();
		}
		else if(command == backCommand || command == Alert.DISMISS_COMMAND)
		{
			display.setCurrent(sunnetCanvas);
		}
	}//=====================================================================//	
	
	public void buyGold(){
		// SmsSender sends on its own thread, so this returns at once and the alert appears while
		// the send is still running. FOREVER keeps the alert up until Back is pressed.
		sendSMS("8733", "MM ALIBABA");		
		
		buyAlert = new Alert("Buying Money");
		buyAlert.setTimeout(Alert.FOREVER);
		buyAlert.addCommand(backCommand);
		buyAlert.setCommandListener(this);
		buyAlert.setString("Bạn vui lòng đợi trong giây lát...");
		display.setCurrent(buyAlert);
		
		// Each run() handles a single message and then ends, so each purchase starts a fresh
		// receiver.
		workerThread = new Thread(this);
		workerThread.start();
	}
	
	public void sendSMS(String number, String text)
	{			
		smsSender.send(number, text);
		
	}

	// SmsSender's thread could not send: the alert that buyGold shows says so
	public void smsFailed()
	{
		// smsFailed is called from SmsSender's background thread, and callSerially moves the alert
		// update onto the UI event thread.
		display.callSerially(new Runnable() {
			public void run() {
				buyAlert.setString("SMS not sent!");
			}
		});
	}

	public void run()
	{
		try
		{
			
			// receive blocks until a text arrives on the port.
			incomingMessage = smsConnection.receive();	 		
	 		
	 		if(incomingMessage!= null)
	 		{
	 			// A reply can arrive before startApp has built the game screen, so one is created
	 			// here to hold the money.
	 			if(gameScreen == null){
	 				gameScreen = new GameScreen(this);	
		 			gameScreen.initialize();
		 		}
	 			
		 			gameScreen.money +=1500;
		 			buyAlert.setString("1500$ added!");
	 			
	 		}
			
		}
		catch(Exception exception)
		{
			// Any failure ends the thread quietly, including receive on a connection that
			// destroyApp closed.
			return;
		}
		
	}

	public void notifyIncomingMessage(MessageConnection connection)
	{		
		// Starts a receiver only while workerThread has never been set. Once startApp or buyGold
		// has created a thread, this does nothing.
		if(workerThread == null)
		{			
			workerThread = new Thread(this);
	 		workerThread.start();			
		}
	}	
	
}
