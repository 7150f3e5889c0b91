/*
 * Fifteen constants with no data of their own; the declared order sets each ordinal.
 */
package com.torbedor.iReader.account;

/**
 * What opened the login screen.
 */
public enum LauncherByType {
    Unknow, Person, ExitApp, Cloud, QRCode, JSAuthor, JSSwitchUser, OpenAuthor, AppLock, OnlineShop,
    Welcome, JSChangePwd, JSBindPhone, SEARCH, AUTOBUY
}
