package shared.app.ad.data.entity;

/**
 * Marks a server answer that a screen ad view (a card placed among the reading pages, see
 * AdViewCallback) shows as its result, such as the treasure box's draw.
 */
public interface ResultEntity {
}
