package com.qualetor.astragaletheme.bleu;

/**
 * Classe utilitaire représentant les identifiants de ressources
 *
 *
 */
public final class R {
	private R(){
		
	}
	
	public static final class string{
		public static final int color_chargement = 2131755104;

		private string(){
			
		}
	}
	
	public static final class drawable{
		public static final int background = 2131230814;
		public static final int pin_cluster = 2131231046;
		public static final int pin_detected = 2131231047;
		public static final int pin_selected = 2131231049;
		public static final int pin_unselected = 2131231051;
		public static final int pin_detected_poi = 2131231048;
		public static final int pin_selected_poi = 2131231050;
		public static final int pin_unselected_poi = 2131231052;
		public static final int hotel_detected = 2131230947;
		public static final int hotel_selected = 2131230948;
		public static final int hotel_unselected = 2131230949;
		public static final int commerce_et_service_detected = 2131230888;
		public static final int commerce_et_service_selected = 2131230889;
		public static final int commerce_et_service_unselected = 2131230890;
		public static final int patrimoine_culturel_detected = 2131231029;
		public static final int patrimoine_culturel_selected = 2131231030;
		public static final int patrimoine_culturel_unselected = 2131231031;
		public static final int restauration_detected = 2131231081;
		public static final int restauration_selected = 2131231082;
		public static final int restauration_unselected = 2131231083;
		public static final int defaut_detected = 2131230934;
		public static final int defaut_selected = 2131230935;
		public static final int defaut_unselected = 2131230936;
		public static final int bouton_menu_accueil_s = 2131230823;
		public static final int bouton_menu_accueil_u = 2131230824;
		public static final int bouton_menu_bonsplans_s = 2131230825;
		public static final int bouton_menu_bonsplans_u = 2131230826;
		public static final int bouton_menu_favoris_s = 2131230827;
		public static final int bouton_menu_favoris_u = 2131230828;
		public static final int bouton_menu_itis_s = 2131230829;
		public static final int bouton_menu_itis_u = 2131230830;
		public static final int bouton_menu_lieux_s = 2131230831;
		public static final int bouton_menu_lieux_u = 2131230832;
		public static final int bouton_menu_photos_s = 2131230833;
		public static final int bouton_menu_photos_u = 2131230834;
		public static final int icon_commerce_et_service = 2131230986;
		public static final int icon_defaut = 2131230987;
		public static final int icon_hotel = 2131230988;
		public static final int icon_patrimoine_culturel = 2131230989;
		public static final int icon_restauration = 2131230991;
		public static final int icon_poi = 2131230990;
		public static final int camera = 2131230857;
		public static final int camera_detail = 2131230858;
		public static final int btn_sstitre_off = 2131230851;
		public static final int btn_sstitre_on = 2131230852;
		public static final int btn_map = 2131230837;
		public static final int btn_satellite = 2131230850;
		public static final int btn_commercant_video = 2131230835;
		public static final int btn_commercant_video_pressed = 2131230836;
		public static final int btn_poi_audio = 2131230838;
		public static final int btn_poi_audio_pressed = 2131230839;
		public static final int btn_poi_geo= 2131230840;
		public static final int btn_poi_geo_pressed = 2131230841;
		public static final int btn_poi_mail = 2131230842;
		public static final int btn_poi_mail_pressed = 2131230843;
		public static final int btn_poi_tel = 2131230844;
		public static final int btn_poi_tel_pressed = 2131230845;
		public static final int btn_poi_video = 2131230846;
		public static final int btn_poi_video_pressed = 2131230847;
		public static final int btn_poi_vue = 2131230848;
		public static final int btn_poi_vue_pressed = 2131230849;
		public static final int picto_points_quiz = 2131231034;
		public static final int picto_points_visite = 2131231035;
		public static final int picto_points_photo = 2131231033;
		public static final int filtre = 2131230946;
		public static final int suivant = 2131231111;
		public static final int precedant = 2131231057;
		public static final int closemenu = 2131230887;
		public static final int iti_temps = 2131230998;
		public static final int iti_distance = 2131230995;
		public static final int arrow = 2131230810;
		public static final int arrow2 = 2131230811;
		public static final int quiz_ok = 2131231079;
		public static final int quiz_error = 2131231078;
		public static final int quiz_empty = 2131231077;
		public static final int pin_1 = 2131231036;
		public static final int pin_2 = 2131231038;
		public static final int pin_3 = 2131231039;
		public static final int pin_4 = 2131231040;
		public static final int pin_5 = 2131231041;
		public static final int pin_6 = 2131231042;
		public static final int pin_7 = 2131231043;
		public static final int pin_8 = 2131231044;
		public static final int pin_9 = 2131231045;
		public static final int pin_10 = 2131231037;
		public static final int share = 2131231110;

		private drawable(){
			
		}
	}
	
	public static final class color{
		public static final int color_disabled = 2131099703;
		public static final int color_disabled_light = 2131099704;
		public static final int color_disabled_pressed = 2131099705;
		public static final int color_disabled_pressed_light = 2131099706;
		public static final int color_blanc_pressed = 2131099701;
		public static final int color_blanc_selected = 2131099702;
		public static final int color_background_pressed = 2131099697;
		public static final int color_secondaire_pressed = 2131099710;
		public static final int color_tertiaire_pressed = 2131099712;
		public static final int color_principal_pressed = 2131099708;
		public static final int color_background_selected = 2131099698;
		public static final int color_blanc = 2131099699;
		public static final int color_blanc55 = 2131099700;
		public static final int color_background = 2131099696;
		public static final int color_tertiaire = 2131099711;
		public static final int color_secondaire = 2131099709;
		public static final int color_text = 2131099713;
		public static final int color_principal = 2131099707;

		private color(){
			
		}
	}
}
