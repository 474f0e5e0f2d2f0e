package unnamed;

// SettingsPage - the main page as BasePageThread builds it ("CM_Base_Main_Page"): the RankingScreen under its other name.
final class SettingsPage extends RankingScreen {
}
