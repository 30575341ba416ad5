package com.lorvera.sudoku;

import android.app.Activity;

import com.TorteRix.Utils.Application.LauncherConfig;

import lib.games.common.GameApplication;
import lib.games.common.Platform;

/**
 * Launcher configuration for the Sudoku app: settings and resource ids.
 */
public class SudokuConfig extends LauncherConfig {

	public SudokuConfig() {
		super("sudoku");
		// This runs after super("sudoku"), so the values assigned here replace any the base
		// constructor set.
		configure();
	}

	private void configure() {
		// Both encoded strings must keep their exact characters; do not reformat or split them.
		this.encodedData = "D1FDFFE61FCF1DF17B107CEF1D17FDEBF1DDD7F4B13DDE2C107C1DD3FF2A17DFF9FA11FFF8BD107EC7DE0CF11D6EA7EDD2A1DD15BDD7EDD6EEDADF119BE6E9A1F1DF8EEEFFCF68A1D13DB7E3CDEFF11DED4A77BD1DE11B7DF2A11F8B67EFA1F1E7DFADFDF68FDCD113AD73BE1D19C6F9FDA11F8CF69B11DDEF1C70";
		this.encodedPayload = "139EEADD9F3A135B8EE6B1EF35BEDE12D6A12F7A98BFE128A12F3EFCEF169A133B166EC127AE167A91CF119B139DAEEFE110CF8DD6B127C101ADD1D31A90A127CE85A14D1CD8D7A1D27EEFB101AF1D1E8A8D5FC1EFD39C93BFFFD1E35EBE86EA1E2DE9C123FDBFDDD137A87EB12D7B10F1B131A85B165CD68DA164B109DA11FF6AD1E41B12EDDD7DBFF136B111CD1D20FB1D12CD89C13DE8FA77CEE140CDDE132B143FC1EE31B1F62DEA1F10EA110DDC90FCD1E29C73AED174DB14E1CF17EF5AF12D2A166CE1F3D7C1E44B77B1E5E1DDEADDE121A1DFED4EFFEDDD3BF118A1EF8FFF1FA7FE2AF1E13B14D0C175C122EB12E9C128DCD180B87CD163DA1F3FE5B176C85A1F13AE75B146B9E1DBF1D75A1EE29DB170A13D7C1FE18BE12F7B1ED11C12F5CDF128DBD93EC183CD88B174C95EFC12F7FEA92A176B129CFF1FF79B7D4C1DD6DD0C1E32C13EF5C87B162FAF118B1DE13A125C132CFD72ECF1E6F1CFD129DEB1E59A68EB1F79C87CE162FB6FE7DEA165C9D9A128EDB117FC1D78A9F9C13D7B105CE113AFF101B111C123FC115B1EF33A1E43AE74C175B99B16D5ADD1DD0E9A1D4DD1B75B171A135AF1F2FED9FA96C129A69AF173EC1F41EC17D6C6E7C16FD6A103C17FDD9DCE13EF1EA1F80C90B113B11F7CD1EE66BF70AF1D28CEF1FFEF0D2FC1E49B77BFEE1F83CF96DC159ADD99A1FEF68AD1F2D6DDDB135B108C183FDA105FB14ED7AE13EE3B16D7BF137CD18ED3C117EA181EEBF133EBEE113C98DFA1E1D8FB117EB18D1B93B143BE98A128C8FD8A11F6CF1F2F0A1D8D2A14E0DFB17E1A68DBF118AEF1EDD3E8C1DD09AEE92B1F32A7E1CD1E7D1BDD1D2EF7A184C9FF4B1D28A1E26B139C10F3FA1DD4FF5AD99B14E8DFB12D5A117B1E38AFED1E7FD7A76B179B9EF0A136C77C1E1DD5B74BD15E2B1E3F5BD18FF4AED1D05C170AD92C115A9F9BF113EFEC1E21ECD167A118B1D37B97A11FD3EB12D6C127AED104C173A14F0DB1D1F6C8DD8FEDAD1F2D9C75AF16F6C1FEFF06BED1D33A1F2D6EB184FB141DCF162FB120CF180FCDDFF142BF14D2ECDD127AF1F18FC7EFE3DB1F5D0B12D6CE147A1FD20BF11D8C9DDD4EB167AF98A15F1B90DC143EAF1DDE0D4A168AD129C159CF1F06CE180C1EE42B16FEFF0FA1F3FDF2C110AEDE141CFDE150BDE11E0A1D31EC67FA184C75DEB119DA8DDF9AD17E6FCF117FCEDF1FDD2D9A127AE16ED6EAE12D9C167C69C1F46EAF11EEEF7CF137C120DFDDA166B14DD2FC148FC93A167CF137EFFDFCE165A1FF27FA109DBEE101EB178B6F9B128C1DF2E8B132FEDFAE9D4C16F4CDEFEE104BD1F62A110EA1DDE0E5B63C159EEA10E3FA1FDD2F8A103FC1E45A13EFDE4AFE13DE4BD11F0A11ED5BD93C1EFD68C1ED33B136EAEEF13D7B128FAF9EE9EC181AD9E3A1FE3F5C7FF3FC16F7AD7D3AF1E75AFE107A18E0EC67EEEBD144BF123A152EA8E8C10E5EA1F41DA1D6D0DDEBD85B14DE4DBEF9DD2FA142C11D9C136EDCFE1FFEFD01A135ADE88EEB127A1EF01AE1F2DE7EEB86";
		// 30000 ms is 30 seconds.
		this.intervalMillis = 30000L;
		this.intervalEnabled = true;
		// 20-byte salt; replace with the real value
		this.salt = new byte[20];
		this.threshold = 18;
		this.screenMode = LauncherScreenMode.CUSTOMIZABLE;
		this.settingsEnabled = true;
		this.remindersEnabled = true;
		{
			// The braces only open a scope; this assignment always runs. It must name the
			// ReminderService in this package.
			this.reminderServiceClass = ReminderService.class;
		}

		// These are generated resource ids; renaming a resource means updating the matching line
		// here.
		this.stringRes.appName = R.string.app_name;
		this.stringRes.shareAppText = R.string.shareapptext;
		this.stringRes.shareButton = R.string.but_share;
		this.stringRes.changelogFullTitle = R.string.changelog_full_title;
		this.stringRes.changelogTitle = R.string.changelog_title;
		this.stringRes.changelogOkButton = R.string.changelog_ok_button;
		this.stringRes.changelogShowFull = R.string.changelog_show_full;
		this.stringRes.offerRateTitle = R.string.offerratetitle;
		this.stringRes.offerRateQuestion = R.string.offerratequestion;
		this.stringRes.offerRateYes = R.string.offerrateyes;
		this.stringRes.offerRateNo = R.string.offerrateno;
		this.stringRes.offerRateMaybe = R.string.offerratemaybe;

		// The id must match the resource name exactly as it is declared.
		this.stringRes.rewardedVideoUnavailable = R.string.rewardedvideo_unavilable;

		this.iconRes.launcherIcon = R.mipmap.ic_launcher;
		this.iconRes.notificationIcon = R.drawable.ic_notification;

		this.layoutRes.splashLayout = R.layout.splash;
		this.viewIds.progressBar = R.id.progressBar1;
		this.layoutRes.cookiesAndAdsLayout = R.layout.dialog_cookiesandads;
		this.viewIds.text = R.id.text1;
		this.viewIds.button1 = R.id.but1;
		this.viewIds.button2 = R.id.but2;
		this.viewIds.button3 = R.id.but3;

	}

	@Override
	public GameApplication createGame(Activity activity, Platform platform) {
		// The activity argument is not used; only the platform reaches the game.
		return new SudokuHandler(platform);
	}
}
