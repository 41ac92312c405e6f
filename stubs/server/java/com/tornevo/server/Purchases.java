/* Payments: confirmPayment records a purchase only when the checkout stand-in (standing for the gateway) approved that payment id for that order. */
package com.tornevo.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.payment.checkout.Checkout;

import java.security.SecureRandom;

import static com.tornevo.server.StubServer.need;
import static com.tornevo.server.StubServer.needInt;

/** Backend stand-in: course detail: demo requests, coupons, orders, payments. */
class Purchases {
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(StubServer s) {
        s.route("requestDemo", p -> {
            String phone = need(p, "phone"), courseId = need(p, "courseId");
            if (!phone.matches("\\d{10}")) throw new StubServer.ApiError(400, "Enter a 10 digit phone number");
            item(s, 1, courseId);
            JsonObject r = new JsonObject();
            r.addProperty("userId", need(p, "userId"));
            r.addProperty("courseId", courseId);
            r.addProperty("phone", phone);
            r.addProperty("otp", String.format("%04d", RANDOM.nextInt(10000)));
            r.addProperty("verified", false);
            s.list("demoRequests").add(r);
            System.out.println("SMS to " + phone + ": your demo OTP is " + r.get("otp").getAsString());
            return idOf(courseId);
        });
        s.route("verifyDemoRequest", p -> {
            String user = need(p, "userId"), courseId = need(p, "courseId");
            JsonObject last = null;
            for (JsonElement e : s.list("demoRequests")) {
                JsonObject r = e.getAsJsonObject();
                if (user.equals(r.get("userId").getAsString()) && courseId.equals(r.get("courseId").getAsString())) last = r;
            }
            if (last == null) throw new StubServer.ApiError(404, "No demo request");
            if (!last.get("otp").getAsString().equals(p.get("otp"))) throw new StubServer.ApiError(401, "Incorrect OTP");
            last.addProperty("verified", true);
            return idOf(courseId);
        });
        s.route("applyCoupon", p -> {
            int type = needInt(p, "purchaseType");
            String id = need(p, "itemId");
            item(s, type, id);
            JsonObject c = coupon(s, need(p, "couponCode"), type, id), out = new JsonObject();
            out.addProperty("couponMessage", "\u20B9" + c.get("discount").getAsString() + " off");
            out.addProperty("discount", c.get("discount").getAsString());
            return out;
        });
        s.route("createOrder", p -> {
            String user = need(p, "userId"), id = need(p, "itemId"), plan = p.getOrDefault("planId", "-1"), code = p.getOrDefault("couponCode", "");
            int type = needInt(p, "itemType");
            JsonObject item = item(s, type, id);
            if (bought(s, user, type, id)) throw new StubServer.ApiError(409, "Already purchased");
            double amount = num(item, item.has("offerPrice") ? "offerPrice" : "price");
            if (!plan.isEmpty() && !"-1".equals(plan)) {
                JsonObject chosen = null;
                if (item.has("pricingPlans"))
                    for (JsonElement e : item.getAsJsonArray("pricingPlans"))
                        if (plan.equals(e.getAsJsonObject().get("id").getAsString())) chosen = e.getAsJsonObject();
                if (chosen == null) throw new StubServer.ApiError(400, "Unknown plan");
                amount = num(chosen, "price");
            }
            if ("1".equals(p.get("studyMaterial")) && item.has("studyMaterial")) {
                JsonObject m = item.getAsJsonObject("studyMaterial");
                amount += num(m, m.has("discountPrice") ? "discountPrice" : "price");
            }
            if ("1".equals(p.get("book")) && item.has("bookModel")) amount += num(item.getAsJsonObject("bookModel"), "price");
            if (!code.isEmpty()) amount = Math.max(0, amount - num(coupon(s, code, type, id), "discount"));
            JsonObject order = new JsonObject();
            order.addProperty("orderId", "order_" + (s.list("orders").size() + 1));
            order.addProperty("userId", user);
            order.addProperty("itemType", type);
            order.addProperty("itemId", id);
            order.addProperty("planId", plan);
            order.addProperty("couponCode", code);
            order.addProperty("amount", amount == Math.rint(amount) ? String.valueOf((long) amount) : String.valueOf(amount));
            order.addProperty("description", item.has("courseName") ? item.get("courseName").getAsString() : item.get("title").getAsString());
            order.addProperty("status", "created");
            s.list("orders").add(order);
            return order;
        });
        s.route("confirmPayment", p -> {
            String user = need(p, "userId"), paymentId = need(p, "paymentId");
            JsonObject order = s.find("orders", "orderId", need(p, "orderId"));
            if (order == null || !user.equals(order.get("userId").getAsString())) throw new StubServer.ApiError(404, "Unknown order");
            if (!Checkout.approved(paymentId, order.get("orderId").getAsString())) throw new StubServer.ApiError(402, "Payment not verified");
            int type = order.get("itemType").getAsInt();
            String id = order.get("itemId").getAsString();
            if (!"paid".equals(order.get("status").getAsString())) {
                order.addProperty("status", "paid");
                order.addProperty("paymentId", paymentId);
                JsonObject purchase = new JsonObject();
                purchase.addProperty("userId", user);
                purchase.addProperty("itemType", type);
                purchase.addProperty("itemId", id);
                s.list("purchases").add(purchase);
            }
            JsonObject item = item(s, type, id).deepCopy();
            item.addProperty("isPaid", bought(s, user, type, id) ? "1" : "0");
            return item;
        });
        s.route("requestEmi", p -> {
            String user = need(p, "userId"), id = need(p, "itemId");
            JsonObject course = item(s, 1, id);
            if (bought(s, user, 1, id)) throw new StubServer.ApiError(409, "Already purchased");
            JsonObject r = new JsonObject();
            r.addProperty("userId", user);
            r.addProperty("itemId", id);
            s.list("emiRequests").add(r);
            return "EMI request received for " + course.get("courseName").getAsString() + ". We will call you.";
        });
    }

    /** The item of a purchase type (1 course, 2 test series, 6 drive course), or 404. */
    static JsonObject item(StubServer s, int type, String id) {
        String list = type == 1 ? "courses" : type == 2 ? "testSeries" : type == 6 ? "driveCourses" : null;
        JsonObject o = list == null ? null : s.find(list, "id", id);
        if (o == null) throw new StubServer.ApiError(404, "Unknown item");
        return o;
    }

    static boolean bought(StubServer s, String user, int type, String id) {
        for (JsonElement e : s.list("purchases")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("userId").getAsString().equals(user) && type == o.get("itemType").getAsInt() && id.equals(o.get("itemId").getAsString())) return true;
        }
        return false;
    }

    /** A coupon valid for this item: same purchase type, and the same item unless it names none. */
    private static JsonObject coupon(StubServer s, String code, int type, String id) {
        for (JsonElement e : s.list("coupons")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("code").getAsString().equalsIgnoreCase(code.trim()) && c.get("itemType").getAsInt() == type
                    && (!c.has("itemId") || id.equals(c.get("itemId").getAsString()))) return c;
        }
        throw new StubServer.ApiError(404, "Invalid coupon");
    }

    private static double num(JsonObject o, String field) {
        try {
            return Double.parseDouble(o.get(field).getAsString().trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static JsonObject idOf(String courseId) {
        JsonObject out = new JsonObject();
        out.addProperty("courseId", courseId);
        return out;
    }
}
