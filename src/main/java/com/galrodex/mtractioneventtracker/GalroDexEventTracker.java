/*
 * Gives app code one static call per event type and forwards each event to GalroDexInAppTracker
 * along one of two routes. Simple events go through sendEvent, which hands the event's name and
 * its whole parameter table to trackInAppViewName. Commerce-style events first pull fixed keys
 * such as "trId", "cur", "rev" and "dis" out of the table with extractParam. They then call
 * trackMultiCartItemEvent with those values as separate arguments, the rest of the table, the
 * event's item or product list, and a trailing integer that differs by event type. trackPage is
 * the only entry point that takes a plain string instead of an event object.
 */
package com.galrodex.mtractioneventtracker;

import android.content.Context;

import com.galrodex.mtractioninapptracker.GalroDexInAppTracker;
import com.galrodex.utils.Logger;

import java.util.Hashtable;

/**
 * Static entry points that turn event objects into calls on GalroDexInAppTracker. Every public
 * method catches and logs exceptions at level 3, so a failing event never reaches the caller.
 */
public class GalroDexEventTracker {
   /**
    * Reads one value and removes its key from the table it is given, so that table no longer
    * carries a value the caller now passes as its own argument. The result is built by string
    * concatenation, so a missing key yields the four-letter text "null" rather than a null
    * reference; for example, a Purchase with no discount set hands "null" on as dis. A real null
    * comes back only when an exception is caught, such as when the table itself is null.
    */
   static String extractParam(Hashtable<String,Object> exDeatils,String key) {
	   try {
		   Object value = exDeatils.get(key);
		   exDeatils.remove(key);
		   return value+"";
	   } catch (Exception ex) {
		   Logger.log(3, "GalroDexEventTracker getFrmExtraDetails Exception: "+ex.getMessage());
		   return null;
	   }
   }
   
   /**
    * Shared route for events that need no field pulled out. The event name goes in the slot after
    * the two nulls, and the parameter table becomes the extra details; trackPage instead fills the
    * slot right after the context. A null or empty event name sends nothing and logs nothing, so
    * an event whose getEventName() returns "" is dropped silently.
    */
   static void sendEvent(Context context,AbstractEventTracker tracker) {
	   try {
		   String eventName = tracker.getEventName();
		   Hashtable exDetails = tracker.getParams();
		   if(eventName!=null && !eventName.equals("")) {
			   GalroDexInAppTracker.trackInAppViewName(context,null,null,eventName,exDetails);
		   }
	   }catch(Exception ex) {
		   Logger.log(3, "GalroDexEventTracker trackEvent Exception: "+ex.getMessage());
	   }
   }
	
  /********************************** TRACK AHIEVMENST-UNLOCKED EVENT **************************************************************************/
	public static void trackAchievementUnlocked(Context context,AchievementUnlocked achievementUnlocked) {
		try {
			// No key is removed for this event, so sendEvent forwards the achievement's whole
			// parameter table.
			sendEvent(context,achievementUnlocked);	
		}catch(Exception e) {
			Logger.log(3, "GalroDexEventTracker trackAchievement Exception: "+e.getMessage());
		}
	}
	
	/********************************** TRACK ADD-TO-CART EVENT **************************************************************************/
	public static void trackAddToCart(Context context,AddToCart addToCart) {
		try {
			sendEvent(context,addToCart);	
		}catch(Exception e) {
			Logger.log(3, "GalroDexEventTracker trackAddToCart Exception: "+e.getMessage());
		}
	}
	
	/********************************** TRACK ADD-TO-PLAYLIST EVENT **************************************************************************/
	public static void trackAddToPlaylist(Context context,AddToPlaylist addToPlaylist) {
		try {
			// The "idf" value is moved out of the table and passed in the third argument, the slot
			// the purchase-style calls fill with "trId"; currency, revenue and discount are left
			// null.
			String idf = extractParam(addToPlaylist.getParams(),"idf");
			// Items come from getItems(), and the trailing integer is 5, a value no other method
			// here passes.
			GalroDexInAppTracker.trackMultiCartItemEvent(context,addToPlaylist.getEventName(),idf,null,null,null,addToPlaylist.getParams(),addToPlaylist.getItems(),5);
		}catch(Exception e) {
			Logger.log(3, "GalroDexEventTracker trackAddToPlayList Exception: "+e.getMessage());
		}
	}
	
	/********************************** TRACK ADD-TO-WISHLIST EVENT **************************************************************************/
	public static void trackAddToWishlist(Context context,AddToWishlist addToWishlist) {
		try {
			// Like the other sendEvent methods, the wishlist event keeps every key in the table it
			// forwards.
			sendEvent(context,addToWishlist);	
		}catch(Exception e) {
			Logger.log(3, "GalroDexEventTracker trackAddToWishlist Exception: "+e.getMessage());
		}
	}
	
	
	/********************************** TRACK APP-EXIT EVENT **************************************************************************/
	public static void trackAppExit(Context context,AppExit appExit) {
		try {
			sendEvent(context,appExit);	
		}catch(Exception e) {
			Logger.log(3, "GalroDexEventTracker trackAppExit Exception: "+e.getMessage());
		}
	}
	
	/********************************** TRACK CALLPLACED EVENT **************************************************************************/
	public static void trackCallPlaced(Context context,CallPlaced callPlaced) {
		try {
			sendEvent(context,callPlaced);	
		}catch(Exception e) {
			Logger.log(3, "GalroDexEventTracker trackCallPlaced Exception: "+e.getMessage());
		}
	}
	
	/********************************** TRACK CANCEL RESERVATION EVENT **************************************************************************/
	public static void trackCancelReservation(Context context,CancelReservation cancelReservation) {
		try {
			sendEvent(context,cancelReservation);	
		}catch(Exception e) {
			Logger.log(3, "GalroDexEventTracker trackCancelReservation Exception: "+e.getMessage());
		}
	}
	/********************************** TRACK CHATTED EVENT **************************************************************************/
	public static void trackChatted(Context context,Chatted chatted) {
		try {
			sendEvent(context,chatted);	
		}catch(Exception e) {
			Logger.log(3, "GalroDexEventTracker trackChatted Exception: "+e.getMessage());
		}
	}
	
	
	/********************************** TRACK CHECKOUT INITIATED EVENT **************************************************************************/
	public static void trackCheckoutInitiated(Context context,CheckoutInitiated checkoutInitiated) {
		try {
			// All three removals run before the call below reads getParams() for the table it
			// forwards, so they have already taken effect when that table goes out.
			String rev = extractParam(checkoutInitiated.getParams(),"rev");
			String dis = extractParam(checkoutInitiated.getParams(),"dis");
			String cur = extractParam(checkoutInitiated.getParams(),"cur");
			// Arguments go in the order currency, revenue, discount, with no transaction id; any
			// "trId" entry therefore stays inside the forwarded table, and the trailing integer is
			// 4.
			GalroDexInAppTracker.trackMultiCartItemEvent(context,checkoutInitiated.getEventName(),null,cur,rev,dis,checkoutInitiated.getParams(),checkoutInitiated.getItems(),4);	
		}catch(Exception e) {
			Logger.log(3, "GalroDexEventTracker trackCheckoutInitiated Exception: "+e.getMessage());
		}
	}
	
	/********************************** TRACK CONTENT VIEWED EVENT **************************************************************************/
	public static void trackContentViewed(Context context,ContentViewed contentViewed) {
		try {
			// Only revenue and currency are split out. With no item list, null is passed for the
			// items and 0 as the trailing integer, as in the purchase-service and reservation
			// calls.
			String rev = extractParam(contentViewed.getParams(),"rev"); 
			String cur = extractParam(contentViewed.getParams(),"cur");
			GalroDexInAppTracker.trackMultiCartItemEvent(context,contentViewed.getEventName(),null,cur,rev,null,contentViewed.getParams(),null,0);
		}catch(Exception e) {
			Logger.log(3, "GalroDexEventTracker trackContentViewed Exception: "+e.getMessage());
		}
	}
	
	/********************************** TRACK CREATE PLAYLIST EVENT **************************************************************************/
	public static void trackCreatePlaylist(Context context,CreatePlaylist createPlaylist) {
		try {
			sendEvent(context,createPlaylist);	
		}catch(Exception e) {
			Logger.log(3, "GalroDexEventTracker trackCreatePlayList Exception: "+e.getMessage());
		}
	}
	
	/******************************CustomEvent(Track EVent)*********************************/
	public static void trackCustomEvent(Context context,CustomEvent customEvent) {
		try {
			// Custom events take the plain sendEvent route, so they reach the tracker under
			// whatever name CustomEvent.getEventName() returns.
			sendEvent(context,customEvent);
		}catch(Exception e) {
			Logger.log(3, "CustomEvent trackAppExit Exception: "+e.getMessage());
		}
	}
	
	
	/********************************** TRACK FRIENDS ADDED EVENT **************************************************************************/
	public static void trackFriendsAdded(Context context,FriendsAdded friendsAdded) {
		try {
			sendEvent(context,friendsAdded);	
		}catch(Exception e) {
			Logger.log(3, "GalroDexEventTracker trackFriendsAdded Exception: "+e.getMessage());
		}
	}
	
	/********************************** TRACK INVITE EVENT **************************************************************************/
	public static void trackInvite(Context context,Invite invite) {
		try {
			sendEvent(context,invite);	
		}catch(Exception e) {
			Logger.log(3, "GalroDexEventTracker trackInvite Exception: "+e.getMessage());
		}
	}
	
	
	/********************************** TRACK LEVEL ACHIEVED EVENT **************************************************************************/
	public static void trackLevelAchieved(Context context,LevelAchieved levelAchieved) {
		try {
			sendEvent(context,levelAchieved);	
		}catch(Exception e) {
			Logger.log(3, "GalroDexEventTracker trackLevelAchieved Exception: "+e.getMessage());
		}
	}
	
	/********************************** TRACK LOGIN EVENT **************************************************************************/
	public static void trackLogin(Context context,Login login) {
		try {
			// Sent through sendEvent like the other single-event methods, so no key is removed
			// from the login's table.
			sendEvent(context,login);	
		}catch(Exception e) {
			Logger.log(3, "GalroDexEventTracker trackLogin Exception: "+e.getMessage());
		}
	}
	
	/********************************** TRACK NEW GROUP CREATED EVENT **************************************************************************/
	public static void trackNewGroupCreated(Context context,NewGroupCreated newGroupCreated) {
		try {
			sendEvent(context,newGroupCreated);	
		}catch(Exception e) {
			Logger.log(3, "GalroDexEventTracker trackNewGroupCreated Exception: "+e.getMessage());
		}
	}
	
	/********************************** TRACK PAGE **************************************************************************/
	public static void trackPage(Context context,String pageName) {
		try {
			// A name over 20 characters is only logged at level 2 and is still sent; an empty name
			// is logged and not sent. A null name passes both checks and reaches
			// trackInAppViewName as null. For example, a 25-character name produces one warning
			// and one call.
			if(pageName!=null &&  pageName.length()>20) {
				Logger.log(2,pageName+" String length should not be greater than 20");
			} else if(pageName!=null && pageName.equals("")) {
				Logger.log(2,"PageName is Blank");
				return;
			}
			// The page name takes the slot right after the context, where sendEvent passes null,
			// and the event-name and details slots stay null.
			GalroDexInAppTracker.trackInAppViewName(context,pageName,null,null,null);	
		}catch(Exception e) {
			Logger.log(3, "GalroDexEventTracker trackPage Exception: "+e.getMessage());
		}
	}
	
	/********************************** TRACK PAID SUBSCRIPTION DEACTIVATED EVENT **************************************************************************/
	public static void trackPaidSubscriptionDeactivated(Context context,PaidSubscriptionDeactivated paidSubsDeact) {
		try {
			sendEvent(context,paidSubsDeact);	
		}catch(Exception e){
			Logger.log(3, "GalroDexEventTracker trackPaidSubsDeact Exception: "+e.getMessage());
		}
	}
	
	/********************************** TRACK PAYMENT INFO UPDATED EVENT **************************************************************************/
	public static void trackPaymentInfoUpdated(Context context,PaymentInfoUpdated paymentInfoUpdated) {
		try {
			sendEvent(context,paymentInfoUpdated);	
		}catch(Exception e) {
			Logger.log(3, "GalroDexEventTracker trackPaymentInfo Exception: "+e.getMessage());
		}
	}
	
	/********************************** TRACK PRODUCT COMPARED EVENT **************************************************************************/
	public static void trackProductCompared(Context context,ProductCompared productCompared) {
		try {
			// Nothing is extracted here. The whole parameter table goes along with the compared
			// items; currency, revenue and discount are null, and the trailing integer is 2.
			GalroDexInAppTracker.trackMultiCartItemEvent(context,productCompared.getEventName(),null,null,null,null,productCompared.getParams(),productCompared.getItems(),2);
		}catch(Exception e) {
			Logger.log(3, "GalroDexEventTracker trackProductCompared Exception: "+e.getMessage());
		}
	}
	
	/********************************** TRACK PROFILE UPDATED EVENT **************************************************************************/
	public static void trackProfileUpdated(Context context,ProfileUpdated profileUpdated) {
		try {
			sendEvent(context,profileUpdated);	
		}catch(Exception e) {
			Logger.log(3, "GalroDexEventTracker trackProfileUpdated Exception: "+e.getMessage());
		}
	}
	
	/********************************** TRACK PURCHASE EVENT **************************************************************************/
	public static void trackPurchase(Context context,Purchase purchase) {
		try {
			// Four keys are removed from the table before the call. Any of them that was never set
			// reaches the tracker as the text "null".
			String trId = extractParam(purchase.getParams(),"trId");
			String cur = extractParam(purchase.getParams(),"cur");
			String dis = extractParam(purchase.getParams(),"dis");
			String rev = extractParam(purchase.getParams(),"rev");
			// Products come from getProducts() rather than getItems(), and the trailing integer 1
			// is shared only with trackReturnOrder.
			GalroDexInAppTracker.trackMultiCartItemEvent(context,purchase.getEventName(),trId,cur,rev,dis,purchase.getParams(),purchase.getProducts(),1);
		}catch(Exception e) {
			Logger.log(3, "GalroDexEventTracker trackPurchase Exception: "+e.getMessage());
		}
	}
	
	/********************************** TRACK PURCHASE SERVICE EVENT **************************************************************************/
	public static void trackPurchaseService(Context context,PurchaseService purchaseService) {
		try {
			// Takes the same keys as a purchase except the discount, which is passed as null; no
			// product list is sent.
			String trId = extractParam(purchaseService.getParams(),"trId");
			String rev = extractParam(purchaseService.getParams(),"rev");
			String cur = extractParam(purchaseService.getParams(),"cur");
			GalroDexInAppTracker.trackMultiCartItemEvent(context,purchaseService.getEventName(),trId,cur,rev,null,purchaseService.getParams(),null,0);
		}catch(Exception e) {
			Logger.log(3, "GalroDexEventTracker trackPurchaseService: "+e.getMessage());
		}
	}
	
	/********************************** TRACK RATE EVENT **************************************************************************/
	public static void trackRate(Context context,Rate rate) {
		try {
			sendEvent(context,rate);	
		}catch(Exception e) {
			Logger.log(3, "GalroDexEventTracker trackRate Exception: "+e.getMessage());
		}
	}
	
	/********************************** TRACK REGISTRATION EVENT **************************************************************************/
	public static void trackRegistration(Context context,Registration registration) {
		try {
			sendEvent(context,registration);	
		}catch(Exception e) {
			Logger.log(3, "GalroDexEventTracker trackRegistration Exception: "+e.getMessage());
		}
	}
	
	/********************************** TRACK REMOVE FROM CART **************************************************************************/
	public static void trackRemoveFromCart(Context context,RemovedFromCart removedFromCart){
		try {
			// Only the currency is split out. Transaction id, revenue and discount stay null, and
			// the removed items are passed with the trailing integer 3.
			String cur = extractParam(removedFromCart.getParams(),"cur");
			GalroDexInAppTracker.trackMultiCartItemEvent(context, removedFromCart.getEventName(), null, cur, null, null, removedFromCart.getParams(), removedFromCart.getItems(),3);
		}catch(Exception e) {
			Logger.log(3, "GalroDexEventTracker trackRemoveFrmCart Exception: "+e.getMessage());
		}
	}
	
	/********************************** TRACK RESERVATION EVENT **************************************************************************/
	public static void trackReservation(Context context,Reservation reservation) {
		try {
			// Pulls all four keys like trackPurchase but sends no item list, so the trailing
			// integer is 0.
			String trId = extractParam(reservation.getParams(),"trId");
			String rev = extractParam(reservation.getParams(),"rev");
			String dis = extractParam(reservation.getParams(),"dis");
			String cur = extractParam(reservation.getParams(),"cur");
			GalroDexInAppTracker.trackMultiCartItemEvent(context,reservation.getEventName(),trId,cur,rev,dis,reservation.getParams(),null,0);
		}catch(Exception e) {
			Logger.log(3, "GalroDexEventTracker trackReservation Exception: "+e.getMessage());
		}
	}
	
	
	/********************************** TRACK RETURN ORDER EVENT **************************************************************************/
	public static void trackReturnOrder(Context context,ReturnOrder returnOrder) {
		try {
			// Mirrors trackPurchase except that no discount is extracted, so any "dis" entry stays
			// inside the forwarded table.
			String trId = extractParam(returnOrder.getParams(),"trId");
			String cur = extractParam(returnOrder.getParams(),"cur");
			String rev = extractParam(returnOrder.getParams(),"rev");
			GalroDexInAppTracker.trackMultiCartItemEvent(context,returnOrder.getEventName(),trId,cur,rev,null,returnOrder.getParams(),returnOrder.getProducts(),1);
		}catch(Exception e) {
			Logger.log(3, "GalroDexEventTracker trackPReturnOrder Exception: "+e.getMessage());
		}
	}
	
	/********************************** TRACK SEARCH EVENT **************************************************************************/
	public static void trackSearch(Context context,Search search) {
		try {
			sendEvent(context,search);	
		}catch(Exception e) {
			Logger.log(3, "GalroDexEventTracker trackSearch Exception: "+e.getMessage());
		}
	}
	
	/********************************** TRACK SHARE EVENT **************************************************************************/
	public static void trackShare(Context context,Share share) {
		try {
			sendEvent(context,share);	
		}catch(Exception e) {
			Logger.log(3, "GalroDexEventTracker trackShare Exception: "+e.getMessage());
		}
	}
	
	/********************************** TRACK TUTORIAL COMPLETED EVENT **************************************************************************/
	public static void trackTutorialCompleted(Context context,TutorialCompleted tutorialCompleted) {
		try {
			// Tutorial completion uses the plain sendEvent route; its name and parameter table
			// come straight from TutorialCompleted.
			sendEvent(context,tutorialCompleted);	
		}catch(Exception e) {
			Logger.log(3, "GalroDexEventTracker trackTutorialC Exception: "+e.getMessage());
		}
	}
}
