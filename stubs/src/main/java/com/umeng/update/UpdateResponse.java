// Stand-in for Umeng update's UpdateResponse: the stand-in never finds an update, so it holds nothing.
package com.umeng.update;

public class UpdateResponse {
}
