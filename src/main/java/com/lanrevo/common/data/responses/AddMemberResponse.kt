/*
 * Declares an empty class with no properties or members, so instances carry no data beyond their
 * type.
 */
package com.lanrevo.common.data.responses

class AddMemberResponse
