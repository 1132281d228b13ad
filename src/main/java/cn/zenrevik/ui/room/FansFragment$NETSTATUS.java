package cn.zenrevik.ui.room;

/**
 * States of the fan list area. NON means the request succeeded but returned no rows.
 */
enum FansFragment$NETSTATUS
{
  LOADING, ERROR, SUCCESS, NON
}
