package com.vk.sdk.api;

/**
 * Stand-in for the VK SDK's API methods (not the real SDK): builds the stand-in requests
 * users.get, friends.get and wall.post.
 */
public class VKApi {
	public static Users users() {
		return new Users();
	}

	public static Friends friends() {
		return new Friends();
	}

	public static Wall wall() {
		return new Wall();
	}

	public static class Users {
		public VKRequest get(VKParameters parameters) {
			return new VKRequest("users.get", parameters);
		}
	}

	public static class Friends {
		public VKRequest get(VKParameters parameters) {
			return new VKRequest("friends.get", parameters);
		}
	}

	public static class Wall {
		public VKRequest post(VKParameters parameters) {
			return new VKRequest("wall.post", parameters);
		}
	}
}
