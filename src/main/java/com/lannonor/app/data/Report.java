package com.lannonor.app.data;

/**
 * Log entry of /wallet/report and /points/report; a WalletReport, so both lists take it.
 */
public class Report extends WalletReport {
}
