package com.qualetor.msfunctions;

public final class R {
	private R() {
	}
	
	
	public static final class string {
		public static final int yes = 0x7f100120;
		public static final int no = 0x7f1000d0;
		public static final int to_continue = 0x7f100111;
		public static final int success = 0x7f10010a;
		public static final int error = 0x7f10008b;
		public static final int retry = 0x7f1000fa;
		public static final int tap_quit = 0x7f100110;
		public static final int ok = 0x7f1000d3;
		public static final int delete = 0x7f100087;
		public static final int delete_x = 0x7f100089;
		public static final int delete_all = 0x7f100088;
		public static final int cancel = 0x7f100040;
		public static final int quit = 0x7f1000f2;
		public static final int send = 0x7f100100;
		public static final int jyvais = 0x7f1000af;
		public static final int jamais = 0x7f1000ae;
		public static final int plusTard = 0x7f1000e6;
		public static final int reload = 0x7f1000f8;
		public static final int messageCookies = 0x7f1000bb;
		public static final int fermerCookies = 0x7f100098;
		public static final int error_global_text = 0x7f10008d;
		public static final int error_loading = 0x7f10008f;
		public static final int error_connection_network = 0x7f10008c;
		public static final int mailto_mail_bug = 0x7f1000b9;
		public static final int body_mail_bug = 0x7f10003b;
		public static final int object_mail_bug = 0x7f1000d2;
		public static final int message_incitation_note = 0x7f1000bc;

		private string() {
		}
	}
}
